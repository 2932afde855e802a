/*
 * An Android Handler that forwards messages to its owner according to message.what. Nothing is
 * forwarded while the owner's v flag is false, and unknown codes are ignored. Codes 62 and 63 both
 * call access$100 with 21, and 64 and 65 call it with 26. super.handleMessage always runs
 * afterwards.
 */
package com.baidu.location;

import android.os.Handler;
import android.os.Message;

public class ae extends Handler
{
  final f a;

  public ae(f owner)
  {
    this.a = owner;
  }

  @Override
  public void handleMessage(Message message)
  {
    if (this.a.v)
    {
    switch (message.what)
    {
    default:
      break;
    case 11:
      f.access$200(this.a, message);
      break;
    case 12:
      f.access$700(this.a, message);
      break;
    case 64:
    case 65:
      f.access$100(this.a, 26);
      break;
    case 62:
    case 63:
      f.access$100(this.a, 21);
      break;
    case 15:
      f.access$800(this.a, message);
      break;
    case 22:
      this.a.g(message);
      break;
    case 41:
      this.a.h();
      break;
    case 21:
      this.a.a(message, 21);
      break;
    case 57:
      this.a.d(message);
      break;
    case 25:
      this.a.e(message);
      break;
    case 31:
      this.a.g();
      break;
    case 26:
      this.a.a(message, 26);
      break;
    case 28:
      this.a.f(message);
      break;
    case 51:
      this.a.f();
      break;
    case 53:
      this.a.o();
      break;
    case 52:
      this.a.i();
      break;
    case 91:
      this.a.n();
      break;
    case 92:
      this.a.q();
      break;
    case 81:
      this.a.j();
      break;
    case 101:
      // Code 101 is skipped when C is null, so the call below never runs on a missing C.
      if (this.a.C == null)
        break;
      this.a.C.b();
    }
    }
    super.handleMessage(message);
  }
}
