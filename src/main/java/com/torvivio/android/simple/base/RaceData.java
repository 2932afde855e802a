package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.DataUtils;

/**
 * Display row for one car. Text fields start as placeholders such as "--" or "--.--", so a row
 * shows dashes until data arrives; numeric fields start at -781 or -22016, or at DataUtils.colorUp
 * or colorDown. Many fields have only a getter or only a setter, so some values stay at their
 * defaults.
 */
public class RaceData {
	/**
	 * -1 means no car index has been set.
	 */
	private int carIndex = -1;
	private String driverName = "";
	private String teamName = "";
	private String bestLap = "--.--";
	private String manufacturer = "--.--";
	private String lastLap = "--.--";
	private String gapToLeader = "--.--";
	private String sector1 = "--.--";
	private String sector2 = "--.--";
	private String sector3 = "--.--";
	private String gapAhead = "--.--";
	private String positionText = "--";
	private String rankText = "--";
	
	private String lapCount = "--";
	private String speedPct = "--.--%";
	private String pitStops = "--";
	private String intervalAhead = "--.--";
	private String tyreCompound = "--.--";
	private String clock = "--:--";
	private String pitTime = "--.--";
	private String fuelPct = "--.--%";
	private String grid = "--";
	
	private String penalty = "--";
	private String outLap = "--";
	private String pitStatus = "--";
	private String speedKmh = "--";
	private String tyreAge = "--";
	private String ersPct = "--.--%";
	private String kersStatus = "--";
	private String engineMode = "--";
	private String gear = "--";
	private String brakeBias = "--";
	
	private String throttlePct = "--.--%";
	
	private String rpm = "--";
	private String fuelLaps = "--";
	private String raceStatus = "";
	private String lapTimeText = "";
	private String tyreTempPct = "--.--%";
	
	private String bestSector2 = "--.--";
	private String sector1Best = "--.--";
	private String sector2Best = "--.--";
	private String sector3Best = "--.--";
	private String lapBest = "--.--";
	private String gapBest = "--.--";
	private String pitLossTime = "--.--";
	private String speedBest = "--.--";
	private String fuelBest = "--.--";
	
	private String sectorTime1 = "--.--";
	private String sectorTime2 = "--.--";
	private String sectorTime3 = "--.--";
	
	private String lapDelta = "--.--";
	private String lastLapDelta = "--.--";
	private String bestLapDelta = "--.--";
	private String bestSectorDelta = "--.--";
	private String tyreWearFront = "--.--";
	private String tyreWearRear = "--.--";
	private String brakeWear = "--.--";
	
	private String fuelConsumption = "--";
	private String ersMode = "--";
	private String tyrePressure = "--";
	private String brakeTemp = "--";
	private String engineTemp = "--";
	private String oilPressure = "--";
	private String throttle = "--";
	private String gearText = "--";
	private String drsStatus = "--";
	private String ersCharge = "--";
	
	/**
	 * The repeated -781 defaults are left as they stand; no meaning is set for them here.
	 */
	private int bestLapMs = -781;
	private int lastLapMs = -781;
	private int sector1Ms = -781;
	private int sector2Ms = -781;
	private int sector3Ms = -781;
	private int gapMs = -781;

	/**
	 * colorUp and colorDown come from DataUtils at construction time; later changes to those
	 * statics do not reach an existing object.
	 */
	private int defaultColor = DataUtils.colorUp;
	private int highlightColor = DataUtils.colorDown;
	private int pitColor = -781;
	private int pitDuration = -781;
	
	private int lapColor = -22016;
	private int sectorColor = -22016;
	private int gapColor = -781;
	private int speedColor = -22016;
	private int timeColor = -781;
	
	private int positionColor = -781;
	private int rankColor = -781;
	private int lapsColor = -781;
	private int pitCountColor = -781;
	private int intervalColor = -781;
	
	private int brakeColor = -22016;
	private int ersColor = -22016;
	private int defaultHighlight = DataUtils.colorDown;
	private int gridColor = DataUtils.colorDown;
	private int drsColor = DataUtils.colorUp;
	private int fuelLapsColor = DataUtils.colorDown;
	private int gapMsAhead = -781;
	
	private int lastLapMsAlt = -781;
	private int raceColor = DataUtils.colorUp;
	private int penaltyMs = -781;
	private int pitStatusMs = -781;
	private int topLapMs = -22016;
	private int speedMs = -781;
	
	private int bestLapColor = DataUtils.colorDown;
	private int extraMs = -781;
	private int fuelMs = -781;
	private int tyreLapMs = -781;
	private int lapMs2 = -781;
	private int tyreLapMsAlt = -781;
	private int tyreAgeMs = -781;
	private int sector3Color = -22016;
	private int gapColorMs = -781;
	
	private int rowColor = -781;
	private int rowColorAlt = -781;
	private int bestSectorMs = -781;
	private int lapMsAlt = -781;
	private int intervalMs = -781;
	private int tyreMs = -781;
	private int clockMs = -781;
	private int fuelMsAlt = -781;
	private int gridMs = -781;
	private int penaltyColor = -781;
	private int pitStatusColor = -781;
	private int speedColorMs = -781;
	private int pitLaneColor = -22016;
	private int sectorBestColor = -22016;
	private int lapBestColor = -22016;
	private int gapBestColor = -22016;
	private int speedBestColor = -22016;
	private int fuelBestColor = -22016;
	private int tyreBestColor = -22016;
	private int bestColor = -22016;
	private int bestColorAlt = -22016;
	private int bestColorOther = -22016;
	
	public int getWeightedPriceColor() {
		return this.bestLapColor;
	}
	
	public void setFirstRateColor(int value) {
		this.rowColor=value;
	}
	
	public void setRiseFall(String value) {
		this.positionText = value;
	}
	
	public int getTyreLapMs() {
		return this.tyreLapMs;
	}
	
	public void setSecondRateColor(int value) {
		this.rowColorAlt=value;
	}
	
	public void setAveragePrice(String value) {
		this.rankText = value;
	}
	
	public int getInnerVolumeColor() {
		return this.tyreLapMsAlt;
	}
	
	public void setAmount(String value) {
		this.lapCount = value;
	}

	public int getOuterVolumeColor() {
		return this.tyreAgeMs;
	}
	
	public void setTotalVolume(String value) {
		this.speedPct = value;
	}
	
	public int getVolumeRatioColor() {
		return this.sector3Color;
	}
	
	public void setTurnover(String value) {
		this.pitStops=value;
	}
	
	public int getPeRatioColor() {
		return this.gapColorMs;
	}
	
	public void setPriceChange(String value) {
		this.tyreCompound = value;
	}
	
	public int getBuy1Color() {
		return this.bestSectorMs;
	}

	/**
	 * Trims the value, so null throws here.
	 */
	public void setLapTimeText(String value) {
		this.lapTimeText=value.trim();
	}
	
	public int getBuy2Color() {
		return this.lapMsAlt;
	}
	
	public void setBuy1Price(String value) {
		this.sectorTime1 = value;
	}
	
	public int getBuy3Color() {
		return this.intervalMs;
	}
	
	public void setBuy2Price(String value) {
		this.sectorTime2 = value;
	}
	
	public int getBuy4Color() {
		return this.tyreMs;
	}
	
	public void setBuy3Price(String value) {
		this.sectorTime3 = value;
	}
	
	public int getBuy5Color() {
		return this.clockMs;
	}
	
	public void setBuy4Price(String value) {
		this.lapDelta = value;
	}
	
	public int getSell1Color() {
		return this.fuelMsAlt;
	}
	
	public void setBuy5Price(String value) {
		this.lastLapDelta = value;
	}
	
	public int getSell2Color() {
		return this.gridMs;
	}
	
	public void setSell1Price(String value) {
		this.bestLapDelta = value;
	}
	
	public int getSell3Color() {
		return this.penaltyColor;
	}
	
	public void setSell2Price(String value) {
		this.bestSectorDelta = value;
	}
	
	public int getSell4Color() {
		return this.pitStatusColor;
	}
	
	public void setSell3Price(String value) {
		this.tyreWearFront = value;
	}
	
	public int getSell5Color() {
		return this.speedColorMs;
	}
	
	public void setSell4Price(String value) {
		this.tyreWearRear=value;
	}
	
	public String getSettlePrice() {
		return this.brakeBias;
	}
	
	public void setSell5Price(String value) {
		this.brakeWear = value;
	}
	
	public String getOpenInterest() {
		return this.pitStatus;
	}
	
	public void setDriverName(String value) {
		// Null or empty becomes "", then the result is trimmed.
		this.driverName = (DataUtils.isNullOrEmpty(value) ? "" : value).trim();
	}
	
	public String getBuy1Volume() {
		return this.fuelConsumption;
	}
	
	public void setTeamName(String value) {
		// Unlike setDriverName, null is not guarded and throws.
		this.teamName = value.trim();
	}
	
	public String getBuy2Volume() {
		return this.ersMode;
	}
	
	public void setLatestPrice(String value) {
		this.bestLap = value;
	}
	
	public String getBuy3Volume() {
		return this.tyrePressure;
	}
	
	public void setLastLap(String value) {
		this.lastLap=value;
	}
	
	public String getBuy4Volume() {
		return this.brakeTemp;
	}
	
	public void setOpenPrice(String value) {
		this.gapToLeader = value;
	}
	
	public String getBuy5Volume() {
		return this.engineTemp;
	}
	
	public void setPrevClose(String value) {
		this.intervalAhead = value;
	}
	
	public String getSell1Volume() {
		return this.oilPressure;
	}
	
	public void setClock(String value) {
		this.clock = value;
	}
	
	public String getSell2Volume() {
		return this.throttle;
	}
	
	public void setPitTime(String value) {
		this.pitTime=value;
	}
	
	public String getSell3Volume() {
		return this.gearText;
	}

	public void setFuelPct(String value) {
		this.fuelPct = value;
	}
	
	public String getHighPrice() {
		return this.ersPct;
	}

	public void setPitColor(int value) {
		this.pitColor=value;
	}
	
	public void setSector3(String value) {
		this.sector3=value;
	}
	
	public String getSell3Price() {
		return this.tyreWearFront;
	}
	
	public String getSell4Price() {
		return this.tyreWearRear;
	}
	
	public String getSell5Price() {
		return this.brakeWear;
	}
	
	public String getDriverName() {
		return this.driverName;
	}
	
	public String getTeamName() {
		return this.teamName;
	}
	
	public String getLatestPrice() {
		return this.bestLap;
	}
	
	public String getLastLap() {
		return this.lastLap;
	}
	
	public String getOpenPrice() {
		return this.gapToLeader;
	}
	
	public String getPrevClose() {
		return this.intervalAhead;
	}
	
	public String getClock() {
		return this.clock;
	}
	
	public String getPitTime() {
		return this.pitTime;
	}
	
	public String getFuelPct() {
		return this.fuelPct;
	}
	
	public String getGrid() {
		return this.grid;
	}
	
	public String getRaceStatus() {
		return this.raceStatus;
	}

	public String getTyreTempPct() {
		return this.tyreTempPct;
	}
	
	public String getInnerVolume() {
		return this.sector1Best;
	}
	
	public String getOuterVolume() {
		return this.sector2Best;
	}
	
	public String getVolumeRatio() {
		return this.sector3Best;
	}
	
	public String getPeRatio() {
		return this.lapBest;
	}
	
	public String getFirstRate() {
		return this.gapBest;
	}
	
	public int getFirstRateColor() {
		return this.rowColor;
	}

	public int getSecondRateColor() {
		return this.rowColorAlt;
	}
	
	public String getSecondRate() {
		return this.pitLossTime;
	}
	
	public String getUnitIncome() {
		return this.speedBest;
	}
	
	public String getSevenDayYield() {
		return this.fuelBest;
	}
	
	public String getSell4Volume() {
		return this.drsStatus;
	}
	
	public void setGrid(String value) {
		this.grid=value;
	}
	
	public String getSell5Volume() {
		return this.ersCharge;
	}
	
	public void setRaceStatus(String value) {
		// Null or empty becomes "", then trimmed, as in setDriverName.
		this.raceStatus = (DataUtils.isNullOrEmpty(value) ? "" : value).trim();
	}
	
	public String getCurrentPrice() {
		return this.rpm;
	}

	public void setTyreTempPct(String value) {
		// The exact text "-100.00%" is turned into the placeholder "--.--%"; null throws on
		// equals.
		this.tyreTempPct = (value.equals("-100.00%") ? "--.--%" : value);
	}
	
	public String getVolume() {
		return this.throttlePct;
	}
	
	public void setInnerVolume(String value) {
		this.sector1Best = value;
	}
	
	public String getRiseCount() {
		return this.speedKmh;
	}
	
	public void setOuterVolume(String value) {
		this.sector2Best = value;
	}
	
	public String getFallCount() {
		return this.tyreAge;
	}
	
	public void setVolumeRatio(String value) {
		this.sector3Best = value;
	}
	
	public String getLowPrice() {
		return this.kersStatus;
	}
	
	public void setPeRatio(String value) {
		this.lapBest = value;
	}
	
	public String getFlatCount() {
		return this.engineMode;
	}
	
	public void setFirstRate(String value) {
		this.gapBest = value;
	}
	
	public String getTotalAmount() {
		return this.gear;
	}
	
	public void setSecondRate(String value) {
		this.pitLossTime=value;
	}
	
	public String getWeightedPrice() {
		return this.fuelLaps;
	}
	
	public void setUnitIncome(String value) {
		this.speedBest = value;
	}
	
	public String getChangePercent() {
		return this.penalty;
	}
	
	public void setSevenDayYield(String value) {
		this.fuelBest=value;
	}
	
	public String getRiseFall() {
		return this.positionText;
	}
	
	public String getAveragePrice() {
		return this.rankText;
	}
	
	public String getAmount() {
		return this.lapCount;
	}
	
	public String getTotalVolume() {
		return this.speedPct;
	}
	
	public String getTurnover() {
		return this.pitStops;
	}
	
	public int getCarIndex() {
		return this.carIndex;
	}
	
	public String getPriceChange() {
		return this.tyreCompound;
	}
	
	public String getLapTimeText() {
		return this.lapTimeText;
	}
	
	public String getBuy1Price() {
		return this.sectorTime1;
	}
	
	public String getBuy2Price() {
		return this.sectorTime2;
	}

	public String getBuy3Price() {
		return this.sectorTime3;
	}
	
	public String getBuy4Price() {
		return this.lapDelta;
	}
	
	public String getBuy5Price() {
		return this.lastLapDelta;
	}
	
	public String getSell1Price() {
		return this.bestLapDelta;
	}
	
	public String getSell2Price() {
		return this.bestSectorDelta;
	}
	
	public int getHighColor() {
		return this.gapMsAhead;
	}
	
	public void setPitDuration(int value) {
		this.pitDuration=value;
	}
	
	public void setGapAhead(String value) {
		this.gapAhead = value;
	}
	
	public int getLatestColor() {
		return this.sector1Ms;
	}
	
	public void setDefaultColor(int value) {
		this.defaultColor=value;
	}
	
	public void setManufacturer(String value) {
		this.manufacturer=value;
	}
	
	public int getSector3Ms() {
		return this.sector3Ms;
	}
	
	public void setHighColor(int value) {
		this.gapMsAhead=value;
	}
	
	public void setSector1(String value) {
		this.sector1=value;
	}
	
	public int getOpenColor() {
		return this.gapMs;
	}
	
	public void setLatestColor(int value) {
		this.sector1Ms=value;
	}
	
	public void setHighPrice(String value) {
		this.ersPct=value;
	}
	
	public int getRiseFallColor() {
		return this.lapColor;
	}
	
	public void setSector3Ms(int value) {
		this.sector3Ms=value;
	}
	
	public void setSettlePrice(String value) {
		this.brakeBias=value;
	}
	
	public int getAveragePriceColor() {
		return this.sectorColor;
	}
	
	public void setOpenColor(int value) {
		this.gapMs=value;
	}
	
	public void setOpenInterest(String value) {
		this.pitStatus=value;
	}
	
	public int getAmountColor() {
		return this.gapColor;
	}
	
	public void setPrevCloseColor(int value) {
		this.positionColor=value;
	}
	
	public void setBuy1Volume(String value) {
		this.fuelConsumption=value;
	}
	
	public int getTotalVolumeColor() {
		return this.speedColor;
	}
	
	public void setPriceChangeColor(int value) {
		this.rankColor=value;
	}
	
	public void setBuy2Volume(String value) {
		this.ersMode=value;
	}
	
	public int getTurnoverColor() {
		return this.timeColor;
	}
	
	public void setPitCountColor(int value) {
		this.pitCountColor=value;
	}
	
	public void setBuy3Volume(String value) {
		this.tyrePressure=value;
	}
	
	public int getPrevCloseColor() {
		return this.positionColor;
	}
	
	public void setIntervalColor(int value) {
		this.intervalColor=value;
	}
	
	public void setBuy4Volume(String value) {
		this.brakeTemp=value;
	}
	
	public int getPriceChangeColor() {
		return this.rankColor;
	}
	
	public void setLowColor(int value) {
		this.lastLapMsAlt=value;
	}
	
	public void setBuy5Volume(String value) {
		this.engineTemp=value;
	}
	
	public int getLapsColor() {
		return this.lapsColor;
	}
	
	public void setCurrentColor(int value) {
		this.speedMs=value;
	}
	
	public void setSell1Volume(String value) {
		this.oilPressure=value;
	}
	
	public int getPitCountColor() {
		return this.pitCountColor;
	}
	
	public void setTyreLapMs(int value) {
		this.tyreLapMs=value;
	}
	
	public void setSell2Volume(String value) {
		this.throttle=value;
	}
	
	public int getIntervalColor() {
		return this.intervalColor;
	}
	
	public void setOuterVolumeColor(int value) {
		this.tyreAgeMs=value;
	}
	
	public void setSell3Volume(String value) {
		this.gearText=value;
	}
	
	public int getBrakeColor() {
		return this.brakeColor;
	}
	
	public void setBuy1Color(int value) {
		this.bestSectorMs=value;
	}
	
	public void setSell4Volume(String value) {
		this.drsStatus=value;
	}
	
	public int getChangePercentColor() {
		return this.ersColor;
	}
	
	public void setBuy2Color(int value) {
		this.lapMsAlt=value;
	}
	
	public void setSell5Volume(String value) {
		this.ersCharge=value;
	}
	
	public int getOpenInterestColor() {
		return this.gridColor;
	}
	
	public void setBuy3Color(int value) {
		this.intervalMs=value;
	}
	
	public void setCurrentPrice(String value) {
		this.rpm=value;
	}
	
	public int getRiseCountColor() {
		return this.drsColor;
	}

	public void setBuy4Color(int value) {
		this.tyreMs=value;
	}
	
	public void setVolume(String value) {
		this.throttlePct=value;
	}
	
	public int getFallCountColor() {
		return this.fuelLapsColor;
	}

	public void setBuy5Color(int value) {
		this.clockMs=value;
	}
	
	public void setRiseCount(String value) {
		this.speedKmh=value;
	}
	
	public int getLowColor() {
		return this.lastLapMsAlt;
	}

	public void setSell1Color(int value) {
		this.fuelMsAlt=value;
	}
	
	public void setFallCount(String value) {
		this.tyreAge=value;
	}
	
	public int getFlatCountColor() {
		return this.raceColor;
	}

	public void setSell2Color(int value) {
		this.gridMs=value;
	}
	
	public void setLowPrice(String value) {
		this.kersStatus=value;
	}
	
	public int getTotalAmountColor() {
		return this.penaltyMs;
	}

	public void setSell3Color(int value) {
		this.penaltyColor=value;
	}
	
	public void setFlatCount(String value) {
		this.engineMode=value;
	}
	
	public int getSettleColor() {
		return this.pitStatusMs;
	}
	
	public void setSell4Color(int value) {
		this.pitStatusColor=value;
	}
	
	public void setTotalAmount(String value) {
		this.gear=value;
	}
	
	public int getVolumeColor() {
		return this.topLapMs;
	}
	
	public void setSell5Color(int value) {
		this.speedColorMs=value;
	}
	
	public void setWeightedPrice(String value) {
		this.fuelLaps=value;
	}
	
	public int getCurrentColor() {
		return this.speedMs;
	}
	
	public void setCarIndex(int value) {
		this.carIndex=value;
	}
	
	public void setChangePercent(String value) {
		this.penalty=value;
	}
}
