/*
 * Gathers static helpers and process-wide state used by screens and the network layer. Server text
 * is split by separators, parsed into grids and key=value maps, and checked by validators. Numbers
 * held as scaled longs are turned back into decimal strings through powersOfTen, optionally with
 * Chinese magnitude units. A private string of "key=value@#" entries acts as a small shared store
 * behind the get, put and take config methods. Numeric codes are translated through a configurable
 * map with a built-in table as fallback, resource ids are looked up by name, and URL, bitmap
 * download and cache-file helpers complete it.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.webserver.TztNetWork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.PageState;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and there is no instance state, so all callers share the public fields
 * below and a write to any of them is seen everywhere in the process.
 */
public final class DataUtils {
   /**
    * Four shared callback slots; this class only declares them, so whoever assigns one replaces it
    * for every reader.
    */
   public static TztNetWork.NetCallback netCallbackFirst;
   public static TztNetWork.NetCallback netCallbackSecond;
   public static TztNetWork.NetCallback netCallbackThird;
   public static TztNetWork.NetCallback netCallbackFourth;
   /**
    * Eight shared BitmapHolder slots, null until some other code assigns them.
    */
   public static BitmapHolder prefStore1;
   public static BitmapHolder prefStore2;
   public static BitmapHolder prefStore3;
   public static BitmapHolder prefStore4;
   public static BitmapHolder prefStore5;
   public static BitmapHolder prefStore6;
   public static BitmapHolder prefStore7;
   public static BitmapHolder prefStore8;
   /**
    * Four shared PageState references, all null until assigned.
    */
   public static PageState defaultDialog, firstDialog, secondDialog, thirdDialog;
   /**
    * Column header rows, one array per layout; the rows differ in length (27, 17, 11, 18 and 37
    * labels), so an index valid in one row can be out of bounds in another. Row 4 repeats row 0
    * and appends ten further order-book levels. The reference is final but the elements can still
    * be replaced.
    */
   public static final String[][] columnLabels = new String[][]{{"代码", "最新", "涨跌", "幅度", "昨收", "开盘", "最高", "最低", "均价", "总手", "总额", "现手", "换手", "委比", "委差", "内盘", "外盘", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五"}, {"代码", "最新", "涨跌", "幅度", "昨收", "开盘", "最高", "最低", "总手", "总额", "委买", "委卖", "委比", "委差", "上涨", "平盘", "下跌"}, {"代码", "最新", "涨跌", "幅度", "昨收", "开盘", "最高", "最低", "震幅", "卖出", "买入"}, {"代码", "最新", "涨跌", "幅度", "前结", "开盘", "最高", "最低", "委比", "委差", "卖价", "买价", "总手", "总持", "现手", "日增", "内盘", "外盘"}, {"代码", "最新", "涨跌", "幅度", "昨收", "开盘", "最高", "最低", "均价", "总手", "总额", "现手", "换手", "委比", "委差", "内盘", "外盘", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五", "卖十", "卖九", "卖八", "卖七", "卖六", "买十", "买九", "买八", "买七", "买六"}};
   /**
    * Six rows of field labels, also of unequal length (10, 13, 11, 7, 14 and 8); only row 0 ends
    * each label with a colon.
    */
   public static final String[][] fieldLabels = new String[][]{{"卖五:", "卖四:", "卖三:", "卖二:", "卖一:", "买一:", "买二:", "买三:", "买四:", "买五:"}, {"均价", "现手", "总手", "换手", "PE(动)", "净资产", "总股本", "流通盘", "量比", "委比", "委差", "外盘", "内盘"}, {"昨收", "开盘", "震幅", "成交", "委比", "委差", "委买手数", "委卖手数", "上涨家数", "平盘家数", "下跌家数"}, {"昨收", "开盘", "最高", "最低", "震幅", "卖价", "买价"}, {"前结", "开盘", "最高", "最低", "委比", "委差", "卖价", "买价", "总手", "现手", "日增", "持仓", "内盘", "外盘"}, {"均价", "现手", "总手", "量比", "委比", "委差", "IEP", "IEV"}};
   /**
    * Returned as is by getPackagePrefix; nothing in this class changes it.
    */
   private static String packagePrefix = "com.torvivio";
   /**
    * Backing store for takeConfigValue, setConfigValue and putConfigValue, kept as a run of
    * "key=value@#" entries; it starts empty and each write replaces the whole string.
    */
   private static String configString = "";
   /**
    * Colour values are packed ARGB ints in the form Android uses; getChangeColor returns colorUp
    * or colorDown, and the others are public for other code to read or overwrite.
    */
   public static int colorAccent = -16754562;
   public static int colorUp = -262144;
   public static int colorDown = -16731052;
   public static int colorNone = 0;
   public static int colorDark = -15066598;
   public static int colorGray = -9632250;
   public static int colorNeutral = -3355444;
   public static int colorDeepRed = -13619152;
   public static int colorDeepGreen = -14013910;
   /**
    * Result that mapErrorCode gives for 10001 when no configured mapping applies, so reassigning
    * it changes that mapping at once.
    */
   public static int defaultCode = 0;
   public static String defaultText = "";
   /**
    * Offered to callers; the split helpers here take their separator as a parameter and do not
    * read this field.
    */
   public static String fieldSeparator = "|";
   /**
    * Entry i holds 10 to the power i for i from 0 to 15; the formatters index it with scale and
    * decimal counts, so those must stay in 0..15, and formatAmount's scale + 8 lookup limits its
    * scale to 7.
    */
   public static final long[] powersOfTen = {1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L, 10000000000L, 100000000000L, 1000000000000L, 10000000000000L, 100000000000000L, 1000000000000000L};
   /**
    * Pairs of a numeric string and a prefix string; the first column repeats ("1008" occurs twice)
    * and so does "MARKET.11.", so a lookup in either direction must decide which row wins.
    */
   public static String[][] channelCodes = new String[][]{{"1008", "PRICE.3.26.14."}, {"1171", "MARKET.11."}, {"1172", "MARKET.6."}, {"1173", "MARKET.8."}, {"1174", "MARKET.7."}, {"1175", "block"}, {"1178", "MARKET.10."}, {"1180", "MARKET.1.55.14"}, {"1008", "BLOCK.5.1.14."}, {"1007", "MARKET.11."}};
   public static String inputHint = "输入代码或简拼";
   public static int pageSize = 50;

   /**
    * Appends to list each piece of text between occurrences of separator, matched literally with
    * indexOf rather than as a regular expression. Empty pieces between adjacent separators and
    * before a leading separator are kept, but a trailing separator adds no empty last piece:
    * "a||b" gives a, "", b while "a|b|" gives a, b. The separator needs at least one character,
    * because the search position advances by its length.
    */
   public static void splitInto(String text, String separator, ArrayList list) {
      ArrayList target;
      if(list == null) {
         target = new ArrayList();
      } else {
         target = list;
      }

      // start marks the beginning of the current piece and index the next separator at or after
      // it.
      int start = 0;
      int index = text.indexOf(separator);

      // Each pass copies text from start up to the separator, then moves start past the whole
      // separator so the next piece begins after it.
      while(index < text.length() && index != -1) {
         target.add(text.substring(start, index));
         start = separator.length() + index;
         index = text.indexOf(separator, index + separator.length());
      }

      // The tail after the last separator is added only when non-empty, which is why a trailing
      // separator yields no empty piece.
      if(start < text.length()) {
         target.add(text.substring(start));
      }

   }

   /**
    * Returns defaultValue when parsing fails for any reason, null or text such as "1,5" included;
    * text that parses to the same number as defaultValue is indistinguishable from a failure.
    */
   public static double parseDoubleSafe(String text, double defaultValue) {
      double value = defaultValue;

      try {
         value = Double.parseDouble(text);
      } catch (Exception e) {
         ;
      }

      return value;
   }

   /**
    * Picks the scale used by formatSignedValue: 4 for types 81 to 83 and 113 to 116, 3 for every
    * other type. With type 82 a raw 123456 is later divided by 10000 (12.3456); with type 1 it is
    * divided by 1000 (123.456).
    */
   public static final int getPrecisionType(int type) {
      byte defaultPrecision = 3;
      // True outside both ranges, so it selects the default; 80 and 84 themselves fall in the
      // default.
      if((type <= 80 || type >= 84) && (type < 113 || type > 116)) {
         type = defaultPrecision;
      } else {
         type = 4;
      }

      return type;
   }

   /**
    * Compares two raw values: colorUp when current is above reference, colorDown when below, and
    * the fixed value -781 when they are equal or current is 0. A zero current is handled like an
    * unchanged value even when reference is positive, so (0, 1000) gives -781 rather than
    * colorDown.
    */
   public static final int getChangeColor(long current, long reference) {
      int color;
      if(current != reference && current != 0L) {
         color = DataUtils.colorUp;
         // current differs from reference here, so <= can only mean strictly below.
         if(current <= reference) {
            color = DataUtils.colorDown;
         }
      } else {
         color = -781;
      }

      return color;
   }

   // Splits "<GRIDn>...</GRIDn>" blocks into grids; the text around them holds key=value pairs
   public static void parseGridSections(String text, Map grids, Map values, String separator, boolean upperCaseKeys) {
      // Example with separator "|": "A=1|<GRID0>x|y</GRID0>|B=2" puts GRID0 -> {x, y} in grids and
      // A -> 1, B -> 2 in values; the empty first piece of "|B=2" has no '=' and is skipped. Both
      // maps are cleared before parsing, and either may be null to skip that output.
      int gridStart = text.indexOf("<GRID");
      // tagEnd keeps its last value once no further <GRID is found; that old value lies below
      // position, which sends the remaining text to the plain parts.
      int tagEnd = -1;
      LinkedList plainParts = new LinkedList();
      if(grids != null) {
         grids.clear();
      }

      if(values != null) {
         values.clear();
      }

      int length = text.length();
      int position = 0;

      // Each pass consumes the plain text before one grid and the grid itself, leaving position
      // just past the closing tag.
      while(position < length) {
         if(gridStart >= 0) {
            tagEnd = text.indexOf(">", gridStart);
         }

         // No opening tag at or after position: the rest of the text is plain and the loop ends.
         if(tagEnd < position) {
            plainParts.add(text.substring(position));
            break;
         }

         // Text between the previous grid, or the start, and this tag is plain key=value content.
         if(tagEnd > position) {
            plainParts.add(text.substring(position, gridStart));
         }

         // The tag name is whatever lies between '<' and '>', such as GRID0, and the close tag
         // must use the same name to be found.
         String tag = text.substring(gridStart + 1, tagEnd);
         int closeStart = text.indexOf("</" + tag + ">", tagEnd);
         // An opening tag without its close tag turns everything from position onward, the tag
         // included, into plain text.
         if(closeStart < position) {
            plainParts.add(text.substring(position));
            break;
         }

         // String.split drops trailing empty strings, so a body ending in the separator yields no
         // empty last cell.
         if(grids != null) {
            // The body starts after "<" + tag + ">", which is tag.length()+2 characters.
            // The separator is quoted so String.split treats it as a literal, not a regular expression.
            grids.put(tag, text.substring(gridStart + tag.length() + 2, closeStart).split(Pattern.quote(separator)));
         }

         // Skips "</" + tag + ">", which is tag.length()+3 characters: in the example, closeStart
         // 14 and tag GRID0 give position 22.
         position = tag.length() + closeStart + 3;
         gridStart = text.indexOf("<GRID", position);
      }

      if(values != null) {
         // Each plain piece is split again by the same separator; the null that splitToArray
         // returns for empty text is skipped.
         for(int i = 0; i < plainParts.size(); ++i) {
            String[] pairs = splitToArray((String)plainParts.get(i), separator);
            if(pairs == null) {
               continue;
            }

            for(int j = 0; j < pairs.length; ++j) {
               String pair = pairs[j];
               int equalsIndex = pair.indexOf("=");
               // Only pairs with a non-empty key are kept: a piece without '=' or starting with
               // '=' is ignored, and "K=" stores an empty value. The value is everything after the
               // first '=', so "K=a=b" stores "a=b", and a repeated key keeps its last value.
               if(equalsIndex > 0 && equalsIndex < pair.length()) {
                  String key = pair.substring(0, equalsIndex);
                  // toUpperCase() without arguments follows the default locale's case rules.
                  if(upperCaseKeys) {
                     key = key.toUpperCase();
                  }

                  ++equalsIndex;
                  values.put(key, pair.substring(equalsIndex));
               }
            }
         }
      }

   }

   /**
    * An 11-digit number starting with '1' (the mobile number the activation login sends).
    */
   public static boolean isMobileNumber(String text) {
      // For example "12345678901" passes, while a 10-digit string or one starting with another
      // digit does not; null is rejected before any other check.
      return text != null && text.length() == 11 && text.charAt(0) == '1' && isAllDigits(text);
   }

   /**
    * Accepts only the characters '0' to '9'; null or empty text gives false, and signs, spaces or
    * decimal points fail, so "-1" and "1.0" are rejected.
    */
   public static boolean isAllDigits(String text) {
      boolean result = false;
      if(text != null && text.length() > 0) {
         int index = 0;

         while(true) {
            if(index >= text.length()) {
               result = true;
               break;
            }

            char ch = text.charAt(index);
            if(ch < 48 || ch > 57) {
               break;
            }

            ++index;
         }
      }

      return result;
   }

   /**
    * Accepts a positive integer first, then a decimal with digits on both sides of the point and
    * no leading zero except "0.": "12.5" and "0.25" pass, while ".5", "5." and "01.5" fail. With
    * checkValue the parsed float must also exceed 0, which rejects "0.0"; without it "0.0" passes.
    * text must be non-null, since the matcher in isPositiveInt reads it.
    */
   public static boolean isPositiveDecimal(String text, boolean checkValue) {
      if(isPositiveInt(text, checkValue)) {
         return true;
      } else {
         // matches() requires each pattern to cover the whole text, not just a part of it.
         Matcher decimalMatcher = Pattern.compile("[1-9]\\d*\\.\\d+").matcher(text);
         Matcher fractionMatcher = Pattern.compile("[0]\\.\\d+").matcher(text);
         boolean matches;
         if(!decimalMatcher.matches() && !fractionMatcher.matches()) {
            matches = false;
         } else {
            matches = true;
         }

         boolean valueOk;
         if(checkValue) {
            // parseFloatSafe returns 0 on failure, so unparsable text also lands in the false
            // branch.
            if(parseFloatSafe(text) > 0.0F) {
               valueOk = matches;
            } else {
               valueOk = false;
            }
         } else {
            valueOk = matches;
         }

         boolean result;
         if(matches && valueOk) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   /**
    * The pattern accepts digits without a leading zero, so "0" and "007" fail. With checkValue the
    * text must also parse as a positive int; parseIntSafe returns -1 on overflow, so "2147483648"
    * fails with checkValue and passes without it.
    */
   public static boolean isPositiveInt(String text, boolean checkValue) {
      boolean matches = Pattern.compile("[1-9]\\d*").matcher(text).matches();
      boolean valueOk;
      if(checkValue) {
         if(parseIntSafe(text) > 0) {
            valueOk = true;
         } else {
            valueOk = false;
         }
      } else {
         valueOk = true;
      }

      boolean result = false;
      if(matches && valueOk) {
         result = true;
      }

      return result;
   }

   /**
    * True for 104, 7101 and most codes from 400 to 473; the gaps 423, 424, 444, 449 to 453, 457 to
    * 459, 464, 465 and 472 return false like every unlisted code.
    */
   public static boolean isErrorCode(int code) {
      boolean result;
      switch(code) {
      case 104:
      case 400:
      case 401:
      case 402:
      case 403:
      case 404:
      case 405:
      case 406:
      case 407:
      case 408:
      case 409:
      case 410:
      case 411:
      case 412:
      case 413:
      case 414:
      case 415:
      case 416:
      case 417:
      case 418:
      case 419:
      case 420:
      case 421:
      case 422:
      case 425:
      case 426:
      case 427:
      case 428:
      case 429:
      case 430:
      case 431:
      case 432:
      case 433:
      case 434:
      case 435:
      case 436:
      case 437:
      case 438:
      case 439:
      case 440:
      case 441:
      case 442:
      case 443:
      case 445:
      case 446:
      case 447:
      case 448:
      case 454:
      case 455:
      case 456:
      case 460:
      case 461:
      case 462:
      case 463:
      case 466:
      case 467:
      case 468:
      case 469:
      case 470:
      case 471:
      case 473:
      case 7101:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   /**
    * True exactly for the ten codes 4152 to 4161.
    */
   public static boolean isSpecialCode(int code) {
      boolean result;
      switch(code) {
      case 4152:
      case 4153:
      case 4154:
      case 4155:
      case 4156:
      case 4157:
      case 4158:
      case 4159:
      case 4160:
      case 4161:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   /**
    * Accepts only ASCII letters and digits; null or empty text gives false, and an underscore, a
    * space or a non-ASCII letter makes it false.
    */
   public static boolean isAlphanumeric(String text) {
      boolean result = false;
      if(text != null && text.length() > 0) {
         int index = 0;

         while(true) {
            if(index >= text.length()) {
               result = true;
               break;
            }

            char ch = text.charAt(index);
            // The three ranges are a-z, A-Z and 0-9 by char code; a character outside all of them
            // stops the scan with result still false.
            if((ch < 97 || ch > 122) && (ch < 65 || ch > 90) && (ch < 48 || ch > 57)) {
               break;
            }

            ++index;
         }
      }

      return result;
   }

   /**
    * Null counts as empty, so callers can test a vector without a separate null check.
    */
   public static final boolean isEmptyVector(Vector vector) {
      boolean result;
      if(vector != null && vector.size() > 0) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Same result as isNullOrEmpty; a string of spaces is not empty.
    */
   public static boolean isEmpty(String text) {
      return isNullOrEmpty(text);
   }

   public static boolean isNullOrEmpty(String text) {
      boolean result;
      if(text != null && text.length() > 0) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Exact negation of isNullOrEmpty.
    */
   public static boolean isNotEmpty(String text) {
      boolean result;
      if(text != null && text.length() != 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Linear scan that stops at the first match; a null or empty array gives false.
    */
   public static final boolean containsInt(int[] values, int target) {
      boolean found = false;
      if(values != null && values.length > 0) {
         int index = 0;

         while(true) {
            if(index >= values.length) {
               break;
            }

            if(values[index] == target) {
               found = true;
               break;
            }

            ++index;
         }
      }

      return found;
   }

   // The configured value lists the allowed two-character code prefixes
   public static boolean isFundCodeAllowed(String code, boolean useFundCodeList) {
      AppController.getIniConfig().getValue("tztZjFundCode", 0);
      String prefixes;
      // The flag picks which INI key supplies the prefix list; both are read with index 0.
      if(useFundCodeList) {
         prefixes = AppController.getIniConfig().getValue("tztZjFundCode", 0);
      } else {
         prefixes = AppController.getIniConfig().getValue("tztFundCompany", 0);
      }

      // An absent or empty setting falls back to "94|", so the list has content from here on.
      if(isNullOrEmpty(prefixes)) {
         prefixes = "94|";
      }

      boolean allowed = false;
      // A null or empty code is refused.
      if(code != null && code.length() >= 1) {
         if(prefixes.length() < 1) {
            allowed = true;
         } else if(code.length() >= 2) {
            // The code's first two characters are looked up by plain substring search in the whole
            // list, not entry by entry: with "94|", "940001" is allowed and "510001" is not, and a
            // one-character code is refused.
            allowed = prefixes.indexOf(code.substring(0, 2)) >= 0;
         }
      }

      return allowed;
   }

   /**
    * Splits on a single character, keeping empty pieces between adjacent separators. A trailing
    * piece is dropped when it contains a carriage return or line feed, so "a,b,c\r\n" split on ','
    * gives only a and b. Empty text gives an empty array.
    */
   public static String[] splitByChar(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;
      int index = text.indexOf(separator, 0);

      while(index >= 0) {
         parts.addElement(text.substring(start, index));
         start = index + 1;
         index = text.indexOf(separator, start);
      }

      // A trailing separator leaves nothing after it, so no empty last piece is added.
      if(start < text.length()) {
         String rest = text.substring(start);
         if(rest.indexOf("\r") < 0 && rest.indexOf("\n") < 0) {
            parts.addElement(rest);
         }
      }

      // Vector.copyInto fills the exactly sized array in order.
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /**
    * Unlike splitInto, null or empty text yields null rather than an empty array, so callers must
    * check for null; "1|2||3" on "|" gives 1, 2, "", 3.
    */
   public static String[] splitToArray(String text, String separator) {
      ArrayList parts;
      if(!isNullOrEmpty(text)) {
         parts = new ArrayList();
         splitInto(text, separator, parts);
      } else {
         parts = null;
      }

      String[] result;
      if(parts == null) {
         result = null;
      } else {
         result = new String[parts.size()];

         for(int i = 0; i < parts.size(); ++i) {
            result[i] = (String)parts.get(i);
         }
      }

      return result;
   }

   /**
    * Lines are separated only by "\r\n", so a lone "\n" stays inside a line. An empty line leaves
    * a null entry in the result: "a|b\r\n\r\nc" gives [[a, b], null, [c]]. Null text gives null.
    */
   public static String[][] splitRows(String text, String separator) {
      String[][] rows;
      if(text != null) {
         String source;
         // Text without any CRLF gets one appended so it still forms one line; String.split then
         // drops the trailing empty string.
         if(text.indexOf("\r\n") < 0) {
            source = text + "\r\n";
         } else {
            source = text;
         }

         String[] lines = source.split("\r\n");
         rows = new String[lines.length][];

         for(int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            if(!isNullOrEmpty(line)) {
               String[] cells = splitToArray(line, separator);
               if(cells != null && cells.length > 0) {
                  rows[i] = cells;
               }
            }
         }
      } else {
         rows = null;
      }

      return rows;
   }

   // Uses the configured mapping when it has one, otherwise the built-in table
   public static int mapErrorCode(int code) {
      // A configured mapping wins only when it returns a positive value; zero or negative counts
      // as none, and the built-in table applies. Example: with no mapping, 10002 becomes 1105, and
      // 99999, absent from the table, comes back unchanged. getActionMap() is read up to three
      // times here.
      if(AppController.config.getActionMap() != null && AppController.config.getActionMap().getMappedAction(code) > 0) {
         code = AppController.config.getActionMap().getMappedAction(code);
      } else {
         switch(code) {
         // 10001 maps to the mutable defaultCode field, 0 unless reassigned.
         case 10001:
            code = defaultCode;
            break;
         case 10002:
            code = 1105;
            break;
         case 10003:
            code = 1108;
            break;
         case 10004:
            code = 1113;
            break;
         case 10005:
            code = 1114;
            break;
         case 10006:
            code = 1102;
            break;
         case 10007:
            code = 1103;
            break;
         case 10011:
            code = 1029;
            break;
         case 10012:
            code = 1517;
            break;
         case 10100:
            code = 1518;
            break;
         case 10101:
            code = 1027;
            break;
         case 10102:
            code = 1028;
            break;
         case 10103:
            code = 1519;
            break;
         case 10104:
            code = 1520;
            break;
         case 10105:
            code = 1521;
            break;
         case 10301:
            code = 2001;
            break;
         // The table is many-to-one: 10302 and 10314 both give 1515, and 10320 and 10327 both give
         // 1533, so a mapped code cannot be traced back to one input.
         case 10302:
            code = 1515;
            break;
         case 10310:
            code = 1030;
            break;
         case 10311:
            code = 1026;
            break;
         case 10312:
            code = 2008;
            break;
         case 10313:
            code = 1968;
            break;
         case 10314:
            code = 1515;
            break;
         case 10315:
            code = 1017;
            break;
         case 10316:
            code = 1536;
            break;
         case 10317:
            code = 1018;
            break;
         case 10318:
            code = 1012;
            break;
         case 10319:
            code = 1011;
            break;
         case 10320:
            code = 1533;
            break;
         case 10321:
            code = 1534;
            break;
         case 10322:
            code = 1943;
            break;
         case 10323:
            code = 1530;
            break;
         case 10324:
            code = 1525;
            break;
         case 10325:
            code = 1526;
            break;
         case 10326:
            code = 1991;
            break;
         case 10327:
            code = 1533;
            break;
         case 10328:
            code = 4601;
            break;
         case 10331:
            code = 1903;
            break;
         case 10349:
            code = 1068;
            break;
         case 10350:
            code = 1069;
            break;
         case 10351:
            code = 4603;
            break;
         case 10352:
            code = 1073;
            break;
         case 10353:
            code = 4602;
            break;
         case 10360:
            code = 1030;
            break;
         case 10401:
            code = 2050;
            break;
         case 10402:
            code = 2128;
            break;
         case 10403:
            code = 2051;
            break;
         case 10404:
            code = 2147;
            break;
         case 10406:
            code = 4058;
            break;
         case 10407:
            code = 4043;
            break;
         case 10410:
            code = 1013;
            break;
         case 10411:
            code = 1034;
            break;
         case 10412:
            code = 1284;
            break;
         case 10413:
            code = 1140;
            break;
         case 10414:
            code = 1630;
            break;
         case 10415:
            code = 1632;
            break;
         case 10416:
            code = 1631;
            break;
         case 10417:
            code = 1963;
            break;
         case 10418:
            code = 1962;
            break;
         case 10419:
            code = 1527;
            break;
         case 10420:
            code = 1535;
            break;
         case 10421:
            code = 1966;
            break;
         case 12001:
            code = 1194;
            break;
         case 12002:
            code = 1206;
            break;
         case 12003:
            code = 1009;
            break;
         case 12004:
            code = 1191;
            break;
         case 12005:
            code = 1196;
            break;
         case 12006:
            code = 1197;
            break;
         case 12007:
            code = 1193;
            break;
         case 12008:
            code = 1198;
            break;
         case 12009:
            code = 1207;
            break;
         case 12010:
            code = 1205;
            break;
         case 12011:
            code = 1199;
            break;
         case 12012:
            code = 1190;
            break;
         case 12013:
            code = 1205;
            break;
         case 12014:
            code = 1189;
            break;
         case 12015:
            code = 1199;
            break;
         case 12017:
            code = 1549;
            break;
         case 12051:
            code = 1003;
            break;
         case 12052:
            code = 1587;
            break;
         case 12053:
            code = 1603;
            break;
         case 12054:
            code = 1004;
            break;
         case 12055:
            code = 1588;
            break;
         case 12056:
            code = 1606;
            break;
         case 12057:
            code = 1107;
            break;
         case 12058:
            code = 1021;
            break;
         case 12059:
            code = 1946;
            break;
         case 12060:
            code = 1510;
            break;
         case 12061:
            code = 1621;
            break;
         case 12062:
            code = 1025;
            break;
         case 12063:
            code = 1020;
            break;
         case 12064:
            code = 1024;
            break;
         case 12065:
            code = 1002;
            break;
         case 12066:
            code = 1540;
            break;
         case 12067:
            code = 1256;
            break;
         case 12068:
            code = 1021;
            break;
         case 12100:
            code = 1516;
            break;
         case 12101:
            code = 1252;
            break;
         case 12250:
            code = 1287;
            break;
         case 12301:
            code = 2101;
            break;
         case 12302:
            code = 2129;
            break;
         case 12303:
            code = 2102;
            break;
         case 12310:
            code = 2103;
            break;
         case 12311:
            code = 2104;
            break;
         case 12312:
            code = 2117;
            break;
         case 12313:
            code = 2148;
            break;
         case 12314:
            code = 2110;
            break;
         case 12315:
            code = 2151;
            break;
         case 12316:
            code = 2152;
            break;
         case 12317:
            code = 2111;
            break;
         // Some entries, among them 12318, 12319, 12350, 12365, 12366, 12384, 12847, 15031 and
         // 15032, map to themselves and so give the same result as an unlisted code.
         case 12318:
            code = 12318;
            break;
         case 12319:
            code = 12319;
            break;
         case 12320:
            code = 4382;
            break;
         case 12321:
            code = 4380;
            break;
         case 12322:
            code = 4639;
            break;
         case 12323:
            code = 4381;
            break;
         case 12324:
            code = 4351;
            break;
         case 12325:
            code = 4352;
            break;
         case 12326:
            code = 4353;
            break;
         case 12330:
            code = 2130;
            break;
         case 12331:
            code = 2131;
            break;
         case 12332:
            code = 2133;
            break;
         case 12340:
            code = 2105;
            break;
         case 12341:
            code = 2108;
            break;
         case 12342:
            code = 2107;
            break;
         case 12350:
            code = 12350;
            break;
         case 12360:
            code = 2106;
            break;
         case 12361:
            code = 2109;
            break;
         case 12362:
            code = 2126;
            break;
         case 12363:
            code = 2132;
            break;
         case 12365:
            code = 12365;
            break;
         case 12366:
            code = 12366;
            break;
         case 12380:
            code = 2124;
            break;
         case 12381:
            code = 2125;
            break;
         case 12382:
            code = 2123;
            break;
         case 12383:
            code = 2121;
            break;
         case 12384:
            code = 12384;
            break;
         case 12391:
            code = 2153;
            break;
         case 12392:
            code = 2154;
            break;
         case 12393:
            code = 2155;
            break;
         case 12501:
            code = 2134;
            break;
         case 12510:
            code = 2135;
            break;
         case 12511:
            code = 2136;
            break;
         case 12512:
            code = 2138;
            break;
         case 12513:
            code = 2140;
            break;
         case 12540:
            code = 2139;
            break;
         case 12560:
            code = 2137;
            break;
         case 12561:
            code = 2141;
            break;
         case 12701:
            code = 2500;
            break;
         case 12702:
            code = 2600;
            break;
         case 12703:
            code = 2536;
            break;
         case 12704:
            code = 2601;
            break;
         case 12705:
            code = 4651;
            break;
         case 12706:
            code = 2650;
            break;
         case 12707:
            code = 2620;
            break;
         case 12710:
            code = 2501;
            break;
         case 12711:
            code = 2502;
            break;
         case 12712:
            code = 2503;
            break;
         case 12713:
            code = 2516;
            break;
         case 12714:
            code = 2517;
            break;
         case 12715:
            code = 2527;
            break;
         case 12720:
            code = 2504;
            break;
         case 12721:
            code = 2505;
            break;
         case 12722:
            code = 2506;
            break;
         case 12730:
            code = 2608;
            break;
         case 12731:
            code = 2609;
            break;
         case 12732:
            code = 2613;
            break;
         case 12733:
            code = 2610;
            break;
         case 12740:
            code = 2604;
            break;
         case 12741:
            code = 2605;
            break;
         case 12742:
            code = 2606;
            break;
         case 12743:
            code = 2603;
            break;
         case 12744:
            code = 2607;
            break;
         case 12745:
            code = 2671;
            break;
         case 12750:
            code = 4652;
            break;
         case 12751:
            code = 4653;
            break;
         case 12752:
            code = 4654;
            break;
         case 12760:
            code = 2652;
            break;
         case 12761:
            code = 2653;
            break;
         case 12762:
            code = 2651;
            break;
         case 12763:
            code = 2119;
            break;
         case 12764:
            code = 2621;
            break;
         case 12800:
            code = 2519;
            break;
         case 12801:
            code = 2522;
            break;
         case 12802:
            code = 2533;
            break;
         case 12803:
            code = 2526;
            break;
         case 12804:
            code = 4654;
            break;
         case 12805:
            code = 4655;
            break;
         case 12806:
            code = 2656;
            break;
         case 12807:
            code = 2146;
            break;
         case 12808:
            code = 2523;
            break;
         case 12809:
            code = 2624;
            break;
         case 12810:
            code = 2625;
            break;
         case 12820:
            code = 2525;
            break;
         case 12821:
            code = 2528;
            break;
         case 12822:
            code = 4656;
            break;
         case 12823:
            code = 2528;
            break;
         case 12828:
            code = 2529;
            break;
         case 12829:
            code = 2530;
            break;
         case 12832:
            code = 2622;
            break;
         case 12833:
            code = 2670;
            break;
         case 12840:
            code = 2520;
            break;
         case 12841:
            code = 2521;
            break;
         case 12842:
            code = 2626;
            break;
         case 12843:
            code = 2623;
            break;
         case 12844:
            code = 2655;
            break;
         case 12847:
            code = 12847;
            break;
         case 13001:
            code = 3011;
            break;
         case 13010:
            code = 3005;
            break;
         case 13011:
            code = 3006;
            break;
         case 13012:
            code = 3009;
            break;
         case 13013:
            code = 3010;
            break;
         case 13014:
            code = 3007;
            break;
         case 13015:
            code = 3008;
            break;
         case 13020:
            code = 3004;
            break;
         case 13040:
            code = 3002;
            break;
         case 13041:
            code = 3001;
            break;
         case 13042:
            code = 3013;
            break;
         case 13201:
            code = 4631;
            break;
         case 13210:
            code = 4632;
            break;
         case 13211:
            code = 4633;
            break;
         case 13212:
            code = 4636;
            break;
         case 13213:
            code = 4637;
            break;
         case 13214:
            code = 4634;
            break;
         case 13215:
            code = 4635;
            break;
         case 13220:
            code = 4638;
            break;
         case 13401:
            code = 4611;
            break;
         case 13410:
            code = 4612;
            break;
         case 13411:
            code = 4613;
            break;
         case 13412:
            code = 4614;
            break;
         case 13413:
            code = 4615;
            break;
         case 13440:
            code = 4616;
            break;
         case 13441:
            code = 4619;
            break;
         case 13443:
            code = 4617;
            break;
         case 13460:
            code = 4618;
            break;
         case 13480:
            code = 4620;
            break;
         case 13481:
            code = 4621;
            break;
         case 13501:
            code = 4451;
            break;
         case 13510:
            code = 4452;
            break;
         case 13511:
            code = 4453;
            break;
         case 13512:
            code = 4454;
            break;
         case 13601:
            code = 4671;
            break;
         case 13610:
            code = 4672;
            break;
         case 13611:
            code = 4673;
            break;
         case 13612:
            code = 4675;
            break;
         case 13613:
            code = 4676;
            break;
         case 13660:
            code = 4674;
            break;
         case 13661:
            code = 4677;
            break;
         case 13662:
            code = 4678;
            break;
         case 13801:
            code = 3515;
            break;
         case 13810:
            code = 3501;
            break;
         case 13840:
            code = 3503;
            break;
         case 13841:
            code = 3510;
            break;
         case 13842:
            code = 3502;
            break;
         case 13843:
            code = 3512;
            break;
         case 13860:
            code = 3507;
            break;
         case 13861:
            code = 3516;
            break;
         case 13863:
            code = 3505;
            break;
         case 13865:
            code = 3508;
            break;
         case 13866:
            code = 3509;
            break;
         case 13867:
            code = 3511;
            break;
         case 13868:
            code = 3513;
            break;
         case 14001:
            code = 4251;
            break;
         case 14002:
            code = 4263;
            break;
         case 14010:
            code = 4252;
            break;
         case 14011:
            code = 4253;
            break;
         case 14012:
            code = 4265;
            break;
         case 14013:
            code = 4266;
            break;
         case 14040:
            code = 4254;
            break;
         case 14041:
            code = 4255;
            break;
         case 14042:
            code = 4264;
            break;
         case 14071:
            code = 4256;
            break;
         case 14072:
            code = 4257;
            break;
         case 14073:
            code = 4258;
            break;
         case 14074:
            code = 4265;
            break;
         case 14075:
            code = 4266;
            break;
         case 14076:
            code = 4261;
            break;
         case 14079:
            code = 4259;
            break;
         case 14081:
            code = 4255;
            break;
         case 14082:
            code = 4264;
            break;
         case 14083:
            code = 4262;
            break;
         case 14201:
            code = 4354;
            break;
         case 14210:
            code = 4355;
            break;
         case 14211:
            code = 4356;
            break;
         case 14212:
            code = 4357;
            break;
         case 14213:
            code = 4359;
            break;
         case 14220:
            code = 4358;
            break;
         case 14221:
            code = 4360;
            break;
         case 14230:
            code = 4361;
            break;
         case 14231:
            code = 4362;
            break;
         case 14232:
            code = 4363;
            break;
         case 15001:
            code = 4000;
            break;
         case 15002:
            code = 4045;
            break;
         case 15003:
            code = 4019;
            break;
         case 15004:
            code = 4046;
            break;
         case 15005:
            code = 4073;
            break;
         case 15006:
            code = 4047;
            break;
         case 15007:
            code = 4048;
            break;
         case 15010:
            code = 4001;
            break;
         case 15011:
            code = 4002;
            break;
         case 15012:
            code = 4003;
            break;
         case 15013:
            code = 4004;
            break;
         case 15014:
            code = 4005;
            break;
         case 15015:
            code = 4006;
            break;
         case 15016:
            code = 4025;
            break;
         case 15017:
            code = 4024;
            break;
         case 15018:
            code = 4015;
            break;
         case 15019:
            code = 4060;
            break;
         case 15020:
            code = 4026;
            break;
         case 15023:
            code = 4027;
            break;
         case 15024:
            code = 4049;
            break;
         case 15030:
            code = 4091;
            break;
         case 15031:
            code = 15031;
            break;
         case 15032:
            code = 15032;
            break;
         case 15033:
            code = 4096;
            break;
         case 15052:
            code = 4064;
            break;
         case 15053:
            code = 4065;
            break;
         case 15054:
            code = 4067;
            break;
         case 15055:
            code = 4066;
            break;
         case 15056:
            code = 4069;
            break;
         case 15057:
            code = 4068;
            break;
         case 15100:
            code = 4016;
            break;
         case 15101:
            code = 4017;
            break;
         case 15102:
            code = 4021;
            break;
         case 15120:
            code = 4007;
            break;
         case 15121:
            code = 4010;
            break;
         case 15122:
            code = 4009;
            break;
         case 15123:
            code = 4028;
            break;
         case 15124:
            code = 4050;
            break;
         case 15125:
            code = 4056;
            break;
         case 15200:
            code = 4008;
            break;
         case 15201:
            code = 4011;
            break;
         case 15202:
            code = 4018;
            break;
         case 15203:
            code = 4031;
            break;
         case 15204:
            code = 4061;
            break;
         case 15205:
            code = 4038;
            break;
         case 15206:
            code = 4051;
            break;
         case 15207:
            code = 4052;
            break;
         case 15208:
            code = 4053;
            break;
         case 15209:
            code = 4054;
            break;
         case 15210:
            code = 4012;
            break;
         case 15211:
            code = 4013;
            break;
         case 15212:
            code = 4014;
            break;
         case 15213:
            code = 4062;
            break;
         case 15214:
            code = 4063;
            break;
         case 15215:
            code = 4032;
            break;
         case 15216:
            code = 4033;
            break;
         case 15217:
            code = 4034;
            break;
         case 15218:
            code = 4035;
            break;
         case 15220:
            code = 4092;
            break;
         case 15221:
            code = 4059;
            break;
         case 15250:
            code = 4070;
            break;
         case 15251:
            code = 4071;
            break;
         case 15300:
            code = 4039;
            break;
         case 15301:
            code = 4040;
            break;
         case 15302:
            code = 4029;
            break;
         case 15303:
            code = 4055;
            break;
         case 15304:
            code = 4057;
            break;
         case 15305:
            code = 4030;
            break;
         case 15309:
            code = 4093;
            break;
         case 15310:
            code = 4094;
            break;
         case 19001:
            code = 4101;
            break;
         case 19002:
            code = 4119;
            break;
         case 19003:
            code = 4118;
            break;
         case 19004:
            code = 4379;
            break;
         case 19010:
            code = 4110;
            break;
         case 19011:
            code = 4115;
            break;
         case 19012:
            code = 4111;
            break;
         case 19013:
            code = 4112;
            break;
         case 19014:
            code = 4114;
            break;
         case 19015:
            code = 4116;
            break;
         case 19016:
            code = 4117;
            break;
         case 19017:
            code = 4113;
            break;
         case 19018:
            code = 4129;
            break;
         case 19041:
            code = 4103;
            break;
         case 19042:
            code = 4109;
            break;
         case 19043:
            code = 4104;
            break;
         case 19044:
            code = 4105;
            break;
         case 19045:
            code = 4107;
            break;
         case 19051:
            code = 4108;
            break;
         case 19052:
            code = 4102;
            break;
         case 19053:
            code = 4106;
            break;
         case 19081:
            code = 4371;
            break;
         case 19082:
            code = 4378;
            break;
         case 19083:
            code = 4373;
            break;
         case 19084:
            code = 4374;
            break;
         case 19091:
            code = 4372;
            break;
         case 19092:
            code = 4375;
            break;
         case 19093:
            code = 4376;
            break;
         case 19094:
            code = 4377;
            break;
         // The 501xx block yields codes from 4151 to 4163, with 50127 and 50129 both giving 4159;
         // isSpecialCode is true for the results in 4152 to 4161, so 50122 (to 4152) passes it and
         // 50121 (to 4151) does not.
         case 50121:
            code = 4151;
            break;
         case 50122:
            code = 4152;
            break;
         case 50123:
            code = 4153;
            break;
         case 50124:
            code = 4154;
            break;
         case 50125:
            code = 4155;
            break;
         case 50126:
            code = 4156;
            break;
         case 50127:
            code = 4159;
            break;
         case 50128:
            code = 4157;
            break;
         case 50129:
            code = 4159;
            break;
         case 50132:
            code = 4161;
            break;
         case 50133:
            code = 4160;
            break;
         case 50135:
            code = 4162;
            break;
         case 50136:
            code = 4163;
            break;
         case 50137:
            code = 4158;
            break;
         case 50201:
            code = 1290;
            break;
         case 50202:
            code = 1291;
            break;
         case 50203:
            code = 1293;
            break;
         case 50204:
            code = 1292;
            break;
         case 50500:
            code = 2061;
            break;
         case 53100:
            code = 1900;
            break;
         case 53101:
            code = 1901;
            break;
         case 53102:
            code = 1909;
            break;
         case 53103:
            code = 1917;
            break;
         case 53104:
            code = 1918;
            break;
         case 53105:
            code = 1919;
            break;
         case 53106:
            code = 1905;
            break;
         case 53107:
            code = 1902;
            break;
         case 53201:
            code = 1913;
            break;
         case 53202:
            code = 1914;
            break;
         case 53203:
            code = 1915;
            break;
         case 53204:
            code = 1906;
            break;
         case 53221:
            code = 1907;
            break;
         case 53222:
            code = 1910;
            break;
         case 53223:
            code = 1911;
            break;
         case 53224:
            code = 1912;
            break;
         case 54001:
            code = 1979;
            break;
         case 54002:
            code = 1980;
            break;
         case 54003:
            code = 1981;
            break;
         case 54004:
            code = 1982;
            break;
         case 54005:
            code = 1983;
            break;
         case 54006:
            code = 1984;
            break;
         case 54007:
            code = 1985;
            break;
         case 54008:
            code = 1986;
            break;
         case 54009:
            code = 1987;
            break;
         case 54010:
            code = 1988;
            break;
         case 54012:
            code = 1990;
            break;
         case 54013:
            code = 1991;
            break;
         case 54014:
            code = 1992;
            break;
         case 54015:
            code = 2616;
            break;
         case 54016:
            code = 2617;
            break;
         case 54017:
            code = 1995;
            break;
         case 54018:
            code = 1996;
            break;
         case 54019:
            code = 1997;
            break;
         case 54020:
            code = 1998;
            break;
         case 54021:
            code = 1999;
            break;
         case 54100:
            code = 4501;
            break;
         case 54101:
            code = 4502;
            break;
         case 54102:
            code = 4503;
            break;
         case 54103:
            code = 4504;
            break;
         case 54111:
            code = 1989;
            break;
         case 54200:
            code = 3520;
            break;
         case 54201:
            code = 3525;
            break;
         case 54202:
            code = 3526;
            break;
         case 54203:
            code = 3527;
            break;
         case 54210:
            code = 3517;
            break;
         case 54211:
            code = 3518;
            break;
         case 54212:
            code = 3519;
            break;
         case 54213:
            code = 3524;
            break;
         case 54214:
            code = 3521;
            break;
         case 54215:
            code = 3522;
            break;
         case 54216:
            code = 3523;
            break;
         case 54217:
            code = 3528;
            break;
         case 54218:
            code = 3529;
            break;
         case 55001:
            code = 4120;
            break;
         case 55200:
            code = 4121;
            break;
         case 55201:
            code = 4122;
            break;
         case 55202:
            code = 4123;
            break;
         case 55203:
            code = 4124;
            break;
         case 55204:
            code = 4126;
            break;
         case 55205:
            code = 4125;
            break;
         case 55206:
            code = 4127;
            break;
         case 56010:
            code = 1061;
            break;
         case 56011:
            code = 1062;
            break;
         case 56012:
            code = 1074;
            break;
         case 56200:
            code = 1063;
            break;
         case 56201:
            code = 1064;
            break;
         case 56202:
            code = 1065;
            break;
         case 56203:
            code = 1066;
            break;
         case 56204:
            code = 1067;
            break;
         case 56205:
            code = 1070;
            break;
         case 56206:
            code = 1071;
            break;
         case 56207:
            code = 1072;
            break;
         // Unlisted codes fall through unchanged.
         default:
            break;
         }
      }

      return code;
   }

   public static String getPackagePrefix() {
      return packagePrefix;
   }

   /**
    * Looks a resource id up by name among "raw" resources, using the application context when
    * context is null. getIdentifier returns 0 when no such resource exists, so callers must treat
    * 0 as not found.
    */
   public static int getRawId(Context context, String name) {
      Context target = context;
      if(context == null) {
         target = MainApplication.getAppContext();
      }

      // The package name comes from the chosen context, so the lookup searches that package's
      // resources.
      return target.getResources().getIdentifier(name, "raw", target.getPackageName());
   }

   /**
    * Same lookup for "string" resources; 0 means not found.
    */
   public static int getStringId(Context context, String name) {
      Context target = context;
      if(context == null) {
         target = MainApplication.getAppContext();
      }

      return target.getResources().getIdentifier(name, "string", target.getPackageName());
   }

   /**
    * Same lookup for "layout" resources; 0 means not found.
    */
   public static int getLayoutId(Context context, String name) {
      Context target = context;
      if(context == null) {
         target = MainApplication.getAppContext();
      }

      return target.getResources().getIdentifier(name, "layout", target.getPackageName());
   }

   /**
    * Alias for getDrawableId.
    */
   public static int getResId(Context context, String name) {
      return getDrawableId(context, name);
   }

   /**
    * Same lookup for "drawable" resources; with a null context MainApplication.getAppContext()
    * must already return a context.
    */
   public static int getDrawableId(Context context, String name) {
      Context target = context;
      if(context == null) {
         target = MainApplication.getAppContext();
      }

      return target.getResources().getIdentifier(name, "drawable", target.getPackageName());
   }

   /**
    * Same lookup for view ids of type "id"; 0 means not found.
    */
   public static int getViewId(Context context, String name) {
      Context target = context;
      if(context == null) {
         target = MainApplication.getAppContext();
      }

      return target.getResources().getIdentifier(name, "id", target.getPackageName());
   }

   /**
    * Returns -1 on any parse failure, null and overflow included, so a genuine "-1" cannot be told
    * apart; isPositiveInt relies on failure being non-positive.
    */
   public static int parseIntSafe(String text) {
      int value = -1;

      try {
         value = Integer.parseInt(text);
      } catch (Exception e) {
         ;
      }

      return value;
   }

   /**
    * Returns 0 on any parse failure including null, so isPositiveDecimal treats unparsable text as
    * not positive.
    */
   public static float parseFloatSafe(String text) {
      float value = 0.0F;

      try {
         value = Float.parseFloat(text);
      } catch (Exception e) {
         ;
      }

      return value;
   }

   /**
    * Turns a fixed-point long into text: value carries scale implied decimal places and the output
    * shows exactly decimals places. Example: value 12345, scale 3, decimals 2 gives 1234500 / 1000
    * = 1234.5, rounded to 1235, divided by 100 to 12.35, printed "12.35"; -12345 prints "-12.35".
    * Both scale and decimals must lie in 0..15 for powersOfTen.
    */
   public static String formatDecimal(long value, int scale, int decimals) {
      boolean negative = false;
      String pattern;
      // The pattern gets one '0' per decimal, e.g. "0.00" for two, so the output is padded with
      // trailing zeros.
      if(decimals > 0) {
         pattern = "0.";
      } else {
         pattern = "0";
      }

      for(int i = 0; i < decimals; ++i) {
         pattern = pattern + "0";
      }

      // Multiplying by 10^decimals before dividing by 10^scale puts the value in units of the last
      // shown digit, ready for Math.round; the quotient is a float, so only about seven
      // significant digits survive.
      float scaled = (float)(powersOfTen[decimals] * value) / (float)powersOfTen[scale];
      if(scaled < 0.0F) {
         negative = true;
      }

      float magnitude;
      // Rounding the magnitude and restoring the sign afterwards makes halves round away from zero
      // for negatives too, whereas Math.round alone turns -0.5 into 0.
      if(negative) {
         magnitude = Math.abs(scaled);
      } else {
         magnitude = scaled;
      }

      // A DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
      // mark can differ between devices.
      String result = (new DecimalFormat(pattern)).format((float)Math.round(magnitude) / (float)powersOfTen[decimals]);
      // Prefixes a 0 if the formatted text begins with the decimal point.
      if(result.startsWith(".")) {
         result = "0" + result;
      }

      if(negative) {
         result = "-" + result;
      }

      return result;
   }

   /**
    * Alias for formatDecimal with the same rounding and ranges.
    */
   public static final String formatFixed(long value, int scale, int decimals) {
      return formatDecimal(value, scale, decimals);
   }

   // Large amounts are shown in units of 亿 (1e8) or 万 (1e4)
   public static String formatAmount(long value, int scale, int decimals) {
      // The unit is chosen from the unscaled magnitude: above 10^8 gives 亿 and divides by
      // 10^(scale+8), above 10^4 gives 万 and divides by 10^(scale+4). Example: 123456789, scale 0,
      // decimals 2 becomes 1.2345679, then 123.45679, rounded 123, printed "1.23亿"; 56789 with
      // decimals 1 prints "5.7万".
      boolean negative = false;
      String pattern;
      if(decimals > 0) {
         pattern = "0.";
      } else {
         pattern = "0";
      }

      for(int i = 0; i < decimals; ++i) {
         pattern = pattern + "0";
      }

      String unit = "";
      float base = (float)value / (float)powersOfTen[scale];
      float scaled;
      // The comparisons are strict, so a value equal to a threshold keeps the smaller unit:
      // exactly 10000 with decimals 1 prints "10000.0".
      if(Math.abs(base) > (float)powersOfTen[8]) {
         unit = "亿";
         scaled = (float)value / (float)powersOfTen[scale + 8];
      } else if(Math.abs(base) > (float)powersOfTen[4]) {
         unit = "万";
         scaled = (float)value / (float)powersOfTen[scale + 4];
      } else {
         // Below both thresholds the value is only unscaled and gets no unit.
         scaled = (float)value / (float)powersOfTen[scale];
      }

      if(scaled < 0.0F) {
         negative = true;
      }

      float magnitude;
      if(negative) {
         magnitude = Math.abs(scaled);
      } else {
         magnitude = scaled;
      }

      // Unlike formatDecimal, rounding happens after the unit division, by multiplying by
      // 10^decimals, rounding and dividing back.
      String result = (new DecimalFormat(pattern)).format((float)Math.round(magnitude * (float)powersOfTen[decimals]) / (float)powersOfTen[decimals]);
      if(result.startsWith(".")) {
         result = "0" + result;
      }

      if(negative) {
         result = "-" + result;
      }

      // The unit follows the sign and digits, as in "-1.23亿".
      return result + unit;
   }

   /**
    * Shows "--" when dashIfNotPositive is set and value is zero or negative. Otherwise value is
    * formatted with the scale from getPrecisionType(type), and "+" is added for a positive value
    * when showPlus is set; negatives keep formatDecimal's "-". Example: value 1500, type 1,
    * decimals 2 and showPlus give scale 3, "1.50", then "+1.50".
    */
   public static final String formatSignedValue(long value, boolean showPlus, boolean dashIfNotPositive, int decimals, int type) {
      String result;
      if(dashIfNotPositive && value <= 0L) {
         result = "--";
      } else {
         result = formatFixed(value, getPrecisionType(type), decimals);
         if(showPlus && value > 0L) {
            result = "+" + result;
         }
      }

      return result;
   }

   /**
    * Expresses value/base as a percentage in hundredths: value * 10000 / base uses integer
    * division, truncating toward zero, and formatFixed with scale 2 and 2 decimals prints it.
    * Example: value 25, base 1000 gives 250, "2.50", and "+2.50%" with showPlus; value 1, base 3
    * gives 3333 and "33.33%". A zero value or base gives "--%", as the percent sign is appended in
    * every case.
    */
   public static final String formatPercent(long value, int base, boolean showPlus) {
      String result;
      if(value != 0L && base != 0) {
         long ratio = value * 10000L / (long)base;
         result = formatFixed(ratio, 2, 2);
         if(ratio > 0L && showPlus) {
            result = "+" + result;
         }
      } else {
         result = "--";
      }

      return result + "%";
   }

   /**
    * Adds "\r\n" after each '|' so that splitRows sees one line per '|'-terminated segment:
    * "a,b|c,d|" becomes "a,b|\r\nc,d|\r\n". The number of insertions comes from
    * NetLinkSession.countChar.
    */
   public static String insertLineBreaks(String text) {
      int count = NetLinkSession.countChar(text, 124);
      if(count > 0) {
         int searchFrom = 0;

         for(int i = 0; i < count; ++i) {
            int index = text.indexOf("|", searchFrom);
            String head = text.substring(0, index + 1);
            String tail = text.substring(index + 1, text.length());
            text = head + "\r\n" + tail;
            // Searching resumes just after the '|', at the inserted "\r", so the same separator is
            // not found again.
            searchFrom = index + 1;
         }
      }

      return text;
   }

   /**
    * Reads a two-level table in which '|' ends a row and ',' separates cells: "1,2|3,4|" gives
    * [[1, 2], [3, 4]]. An empty segment, as in the middle of "1||2", yields a null row, because
    * splitToArray returns null for empty text.
    */
   public static String[][] parseNestedTable(String text) {
      String[][] table = null;
      if(!isNullOrEmpty(text)) {
         String[][] rows = splitRows(insertLineBreaks(text), "|");
         // With no rows the result stays null rather than becoming an empty array.
         if(rows != null && rows.length > 0) {
            table = new String[rows.length][];

            for(int i = 0; i < table.length; ++i) {
               // Only the first cell of each row is read; after the line breaks are inserted each
               // line holds one segment plus its '|', so that cell is the whole segment.
               table[i] = splitToArray(rows[i][0], ",");
            }
         }
      }

      return table;
   }

   // Config entries are stored as "key=value@#"
   public static String getConfigValue(String key, String config) {
      // The key is located by plain substring search, so the first place its text appears is used,
      // even inside a longer key or a value. The value runs from the first '=' after that point to
      // the next "@#": key "B" in "A=1@#B=22@#" gives "22". Null or empty config, an absent key or
      // a missing "@#" give "".
      String result;
      if(config != null && !config.equals("")) {
         int keyIndex = config.indexOf(key);
         if(keyIndex < 0) {
            result = "";
         } else {
            int valueStart = config.indexOf("=", keyIndex) + 1;
            if(valueStart < 0) {
               result = "";
            } else {
               int valueEnd = config.indexOf("@#", valueStart);
               if(valueEnd < 0) {
                  result = "";
               } else {
                  result = config.substring(valueStart, valueEnd);
               }
            }
         }
      } else {
         result = "";
      }

      return result;
   }

   /**
    * Reads key from the shared configString and, when remove is set, deletes that entry
    * afterwards, so a second take of the same key returns "".
    */
   public static String takeConfigValue(String key, boolean remove) {
      String value = getConfigValue(key, configString);
      if(remove) {
         putConfigValue(key, (String)null);
      }

      return value;
   }

   /**
    * Same as putConfigValue.
    */
   public static void setConfigValue(String key, String value) {
      putConfigValue(key, value);
   }

   /**
    * Replaces the shared configString with the updated text; a null value deletes the key.
    */
   public static void putConfigValue(String key, String value) {
      configString = updateConfigEntry(key, value, configString);
   }

   // A null value removes the entry; otherwise the entry is moved to the end with the new value
   public static String updateConfigEntry(String key, String value, String config) {
      // A null or empty key returns config unchanged. Removal cuts out everything from the key
      // through its "@#" and needs a non-null config: removing B from "A=1@#B=22@#" gives "A=1@#".
      // Setting moves the entry to the end: setting A to 5 in the same text gives "B=22@#A=5@#".
      if(key != null && key.length() > 0) {
         if(value == null) {
            int keyIndex = config.indexOf(key);
            if(keyIndex >= 0) {
               int valueStart = config.indexOf("=", keyIndex) + "=".length();
               if(valueStart < 0) {
                  return config;
               }

               // Without a closing "@#" the entry cannot be delimited, so config is returned
               // unchanged.
               int entryEnd = config.indexOf("@#", valueStart);
               if(entryEnd < 0) {
                  return config;
               }

               String head = config.substring(0, keyIndex);
               String tail = config.substring(entryEnd + "@#".length(), config.length());
               return head + tail;
            }
         } else {
            // With no existing text the result is just the single new entry.
            if(config == null || config.length() == 0) {
               return key + "=" + value + "@#";
            }

            int keyIndex = config.indexOf(key);
            if(config.indexOf(key) >= 0) {
               // The old entry, from the key to just past its "@#", is cut out before the new one
               // is appended, so the key appears once in the result.
               config = config.substring(0, keyIndex) + config.substring("@#".length() + config.indexOf("@#", keyIndex)) + key + "=" + value + "@#";
            } else {
               config = config + key + "=" + value + "@#";
            }

            return config;
         }
      }

      return config;
   }

   /**
    * Returns 10 raised to the number of characters after the first '.', otherwise defaultScale.
    * "12.345" gives 1000, "5." gives 1, and ".5" or "5" give defaultScale because the dot must
    * exist and not be first. Every character after the dot counts, so "1.2.3" also gives 1000.
    */
   public static int getDecimalScale(String text, int defaultScale) {
      int scale;
      if(text != null && text.length() > 0 && text.indexOf(".") > 0 && text.indexOf(".") < text.length()) {
         scale = (int)Math.pow(10.0D, (double)text.substring(text.indexOf(".") + 1).length());
      } else {
         scale = defaultScale;
      }

      return scale;
   }

   public static String fetchUrlContent(String address) {
      StringBuffer buffer = new StringBuffer();

      try {
         URL url = new URL(address);
         // InputStreamReader without a charset decodes with the platform default.
         BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

         while(true) {
            String line = reader.readLine();
            if(line == null) {
               reader.close();
               break;
            }

            buffer.append(line);
         }
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e) + "\r\n" + address);
      }

      int index = buffer.toString().indexOf("http://");
      return index == -1?"":(new String(buffer.toString().substring(index, buffer.toString().length()))).toString();
   }

   /**
    * Downloads and decodes an image, returning null when the request fails or BitmapFactory cannot
    * decode the data; failures are logged, not thrown.
    */
   public static Bitmap downloadBitmap(String address) {
      Bitmap bitmap = null;

      try {
         HttpURLConnection connection = (HttpURLConnection)(new URL(address)).openConnection();
         // A connect timeout of 0 means no timeout, so an unreachable host can block the calling
         // thread indefinitely.
         connection.setConnectTimeout(0);
         connection.setDoInput(true);
         connection.connect();
         InputStream inputStream = connection.getInputStream();
         bitmap = BitmapFactory.decodeStream(inputStream);
         inputStream.close();
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }

      return bitmap;
   }

   /**
    * Writes bitmap as PNG into the cache file with id fileId; the quality argument has no effect
    * for PNG, which is lossless. Flush and close sit in separate try blocks so close still runs if
    * flushing fails, while a null bitmap throws before either.
    */
   public static void saveBitmap(int fileId, Bitmap bitmap) {
      CacheFile file = new CacheFile(fileId, true);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, file.getOutput());

      try {
         file.getOutput().flush();
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }

      try {
         file.close();
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }
   }
}
