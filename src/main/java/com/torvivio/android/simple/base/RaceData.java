/*
 * Holds a flat record of display values: mostly preformatted strings, plus int timings and
 * colours, each read and written through plain accessors. String fields start as dash placeholders
 * so that an unset value reads as dashes. A few setters change their input: the driver name and
 * race status turn null or empty input into blank and trim it, the team name and lap-time text are
 * trimmed, and the tyre temperature maps "-100.00%" back to its placeholder. Nothing is
 * synchronised, and no setter checks ranges.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.DataUtils;

public class RaceData {
	/**
	 * Starts at -1, and only setCarIndex changes it.
	 */
	private int carIndex = -1;
	/**
	 * Driver and team names start blank rather than dashed. Both setters trim their input, but
	 * only setDriverName tolerates null or empty input.
	 */
	private String driverName = "";
	private String teamName = "";
	/**
	 * String fields from here down default to dash placeholders ("--", "--.--", "--.--%",
	 * "--:--"), so a getter called before its setter returns dashes rather than null.
	 */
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
	/**
	 * These two default to "" instead of dashes, which matches what their setters store for blank
	 * input.
	 */
	private String raceStatus = "";
	private String lapTimeText = "";
	/**
	 * Its "--.--%" default is also what setTyreTempPct stores when given "-100.00%".
	 */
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
	 * The int fields from here down start at -781, -22016 or a DataUtils colour. They change only
	 * through their setters, which store any int without checks.
	 */
	private int bestLapMs = -781;
	private int lastLapMs = -781;
	private int sector1Ms = -781;
	private int sector2Ms = -781;
	private int sector3Ms = -781;
	private int gapMs = -781;

	/**
	 * The colour defaults are int copies of DataUtils.colorUp and colorDown taken when each
	 * instance is built, so later changes to those values do not reach existing objects.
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
	
	public int getBestLapColor() {
		return this.bestLapColor;
	}
	
	/**
	 * Accepts any int with no range check; setting -781 returns it to its starting value.
	 */
	public void setRowColor(int value) {
		this.rowColor=value;
	}
	
	/**
	 * Stores the value as given, null included, so getPositionText can then return null. Every
	 * String setter behaves this way except those for driver name, team name, race status,
	 * lap-time text and tyre temperature.
	 */
	public void setPositionText(String value) {
		this.positionText = value;
	}
	
	public int getTyreLapMs() {
		return this.tyreLapMs;
	}
	
	public void setRowColorAlt(int value) {
		this.rowColorAlt=value;
	}
	
	public void setRankText(String value) {
		this.rankText = value;
	}
	
	public int getTyreLapMsAlt() {
		return this.tyreLapMsAlt;
	}
	
	public void setLapCount(String value) {
		this.lapCount = value;
	}

	public int getTyreAgeMs() {
		return this.tyreAgeMs;
	}
	
	public void setSpeedPct(String value) {
		this.speedPct = value;
	}
	
	public int getSector3Color() {
		return this.sector3Color;
	}
	
	public void setPitStops(String value) {
		this.pitStops=value;
	}
	
	public int getGapColorMs() {
		return this.gapColorMs;
	}
	
	public void setTyreCompound(String value) {
		this.tyreCompound = value;
	}
	
	public int getBestSectorMs() {
		return this.bestSectorMs;
	}

	/**
	 * Trims surrounding whitespace, so " 1:23.456 " is stored as "1:23.456". A null value throws
	 * NullPointerException from trim().
	 */
	public void setLapTimeText(String value) {
		this.lapTimeText=value.trim();
	}
	
	public int getLapMsAlt() {
		return this.lapMsAlt;
	}
	
	public void setSectorTime1(String value) {
		this.sectorTime1 = value;
	}
	
	public int getIntervalMs() {
		return this.intervalMs;
	}
	
	public void setSectorTime2(String value) {
		this.sectorTime2 = value;
	}
	
	public int getTyreMs() {
		return this.tyreMs;
	}
	
	public void setSectorTime3(String value) {
		this.sectorTime3 = value;
	}
	
	public int getClockMs() {
		return this.clockMs;
	}
	
	public void setLapDelta(String value) {
		this.lapDelta = value;
	}
	
	public int getFuelMsAlt() {
		return this.fuelMsAlt;
	}
	
	public void setLastLapDelta(String value) {
		this.lastLapDelta = value;
	}
	
	public int getGridMs() {
		return this.gridMs;
	}
	
	public void setBestLapDelta(String value) {
		this.bestLapDelta = value;
	}
	
	public int getPenaltyColor() {
		return this.penaltyColor;
	}
	
	public void setBestSectorDelta(String value) {
		this.bestSectorDelta = value;
	}
	
	public int getPitStatusColor() {
		return this.pitStatusColor;
	}
	
	public void setTyreWearFront(String value) {
		this.tyreWearFront = value;
	}
	
	public int getSpeedColorMs() {
		return this.speedColorMs;
	}
	
	public void setTyreWearRear(String value) {
		this.tyreWearRear=value;
	}
	
	public String getBrakeBias() {
		return this.brakeBias;
	}
	
	public void setBrakeWear(String value) {
		this.brakeWear = value;
	}
	
	public String getPitStatus() {
		return this.pitStatus;
	}
	
	public void setDriverName(String value) {
		// Stores "" when DataUtils.isNullOrEmpty accepts the value, and otherwise the trimmed
		// input; for example, "  Ann " becomes "Ann".
		this.driverName = (DataUtils.isNullOrEmpty(value) ? "" : value).trim();
	}
	
	public String getFuelConsumption() {
		return this.fuelConsumption;
	}
	
	public void setTeamName(String value) {
		// Trims like setDriverName but has no blank check, so a null value throws
		// NullPointerException from trim().
		this.teamName = value.trim();
	}
	
	public String getErsMode() {
		return this.ersMode;
	}
	
	public void setBestLap(String value) {
		this.bestLap = value;
	}
	
	public String getTyrePressure() {
		return this.tyrePressure;
	}
	
	public void setLastLap(String value) {
		this.lastLap=value;
	}
	
	public String getBrakeTemp() {
		return this.brakeTemp;
	}
	
	public void setGapToLeader(String value) {
		this.gapToLeader = value;
	}
	
	public String getEngineTemp() {
		return this.engineTemp;
	}
	
	public void setIntervalAhead(String value) {
		this.intervalAhead = value;
	}
	
	public String getOilPressure() {
		return this.oilPressure;
	}
	
	public void setClock(String value) {
		this.clock = value;
	}
	
	public String getThrottle() {
		return this.throttle;
	}
	
	public void setPitTime(String value) {
		this.pitTime=value;
	}
	
	public String getGearText() {
		return this.gearText;
	}

	public void setFuelPct(String value) {
		this.fuelPct = value;
	}
	
	public String getErsPct() {
		return this.ersPct;
	}

	public void setPitColor(int value) {
		this.pitColor=value;
	}
	
	public void setSector3(String value) {
		this.sector3=value;
	}
	
	public String getTyreWearFront() {
		return this.tyreWearFront;
	}
	
	public String getTyreWearRear() {
		return this.tyreWearRear;
	}
	
	public String getBrakeWear() {
		return this.brakeWear;
	}
	
	/**
	 * Returns "" until set. Because of setDriverName, a stored value has no leading or trailing
	 * spaces.
	 */
	public String getDriverName() {
		return this.driverName;
	}
	
	public String getTeamName() {
		return this.teamName;
	}
	
	/**
	 * Returns "--.--" until setBestLap is called.
	 */
	public String getBestLap() {
		return this.bestLap;
	}
	
	public String getLastLap() {
		return this.lastLap;
	}
	
	public String getGapToLeader() {
		return this.gapToLeader;
	}
	
	public String getIntervalAhead() {
		return this.intervalAhead;
	}
	
	/**
	 * Returns "--:--" until setClock is called.
	 */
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
	
	/**
	 * Returns "" until set, and the stored text is always trimmed.
	 */
	public String getRaceStatus() {
		return this.raceStatus;
	}

	/**
	 * Returns "--.--%" both before any set and after "-100.00%" was set.
	 */
	public String getTyreTempPct() {
		return this.tyreTempPct;
	}
	
	public String getSector1Best() {
		return this.sector1Best;
	}
	
	public String getSector2Best() {
		return this.sector2Best;
	}
	
	public String getSector3Best() {
		return this.sector3Best;
	}
	
	public String getLapBest() {
		return this.lapBest;
	}
	
	public String getGapBest() {
		return this.gapBest;
	}
	
	/**
	 * Returns -781 until setRowColor is called.
	 */
	public int getRowColor() {
		return this.rowColor;
	}

	public int getRowColorAlt() {
		return this.rowColorAlt;
	}
	
	public String getPitLossTime() {
		return this.pitLossTime;
	}
	
	public String getSpeedBest() {
		return this.speedBest;
	}
	
	public String getFuelBest() {
		return this.fuelBest;
	}
	
	public String getDrsStatus() {
		return this.drsStatus;
	}
	
	public void setGrid(String value) {
		this.grid=value;
	}
	
	public String getErsCharge() {
		return this.ersCharge;
	}
	
	public void setRaceStatus(String value) {
		// Uses the same null-or-empty-to-blank and trim rule as setDriverName.
		this.raceStatus = (DataUtils.isNullOrEmpty(value) ? "" : value).trim();
	}
	
	public String getRpm() {
		return this.rpm;
	}

	public void setTyreTempPct(String value) {
		// Only an exact match maps to the placeholder: "-100.00%" becomes "--.--%", while
		// "-100.0%" is kept as is. A null value throws NullPointerException from equals.
		this.tyreTempPct = (value.equals("-100.00%") ? "--.--%" : value);
	}
	
	public String getThrottlePct() {
		return this.throttlePct;
	}
	
	public void setSector1Best(String value) {
		this.sector1Best = value;
	}
	
	public String getSpeedKmh() {
		return this.speedKmh;
	}
	
	public void setSector2Best(String value) {
		this.sector2Best = value;
	}
	
	public String getTyreAge() {
		return this.tyreAge;
	}
	
	public void setSector3Best(String value) {
		this.sector3Best = value;
	}
	
	public String getKersStatus() {
		return this.kersStatus;
	}
	
	public void setLapBest(String value) {
		this.lapBest = value;
	}
	
	public String getEngineMode() {
		return this.engineMode;
	}
	
	public void setGapBest(String value) {
		this.gapBest = value;
	}
	
	public String getGear() {
		return this.gear;
	}
	
	public void setPitLossTime(String value) {
		this.pitLossTime=value;
	}
	
	public String getFuelLaps() {
		return this.fuelLaps;
	}
	
	public void setSpeedBest(String value) {
		this.speedBest = value;
	}
	
	public String getPenalty() {
		return this.penalty;
	}
	
	public void setFuelBest(String value) {
		this.fuelBest=value;
	}
	
	public String getPositionText() {
		return this.positionText;
	}
	
	public String getRankText() {
		return this.rankText;
	}
	
	public String getLapCount() {
		return this.lapCount;
	}
	
	public String getSpeedPct() {
		return this.speedPct;
	}
	
	public String getPitStops() {
		return this.pitStops;
	}
	
	/**
	 * Returns -1 until setCarIndex stores another value.
	 */
	public int getCarIndex() {
		return this.carIndex;
	}
	
	public String getTyreCompound() {
		return this.tyreCompound;
	}
	
	/**
	 * Already trimmed by setLapTimeText; "" until set.
	 */
	public String getLapTimeText() {
		return this.lapTimeText;
	}
	
	public String getSectorTime1() {
		return this.sectorTime1;
	}
	
	public String getSectorTime2() {
		return this.sectorTime2;
	}

	public String getSectorTime3() {
		return this.sectorTime3;
	}
	
	public String getLapDelta() {
		return this.lapDelta;
	}
	
	public String getLastLapDelta() {
		return this.lastLapDelta;
	}
	
	public String getBestLapDelta() {
		return this.bestLapDelta;
	}
	
	public String getBestSectorDelta() {
		return this.bestSectorDelta;
	}
	
	public int getGapMsAhead() {
		return this.gapMsAhead;
	}
	
	public void setPitDuration(int value) {
		this.pitDuration=value;
	}
	
	public void setGapAhead(String value) {
		this.gapAhead = value;
	}
	
	/**
	 * Returns -781 until setSector1Ms is called.
	 */
	public int getSector1Ms() {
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
	
	public void setGapMsAhead(int value) {
		this.gapMsAhead=value;
	}
	
	public void setSector1(String value) {
		this.sector1=value;
	}
	
	public int getGapMs() {
		return this.gapMs;
	}
	
	/**
	 * Accepts any int, including negatives; -781 restores the starting value.
	 */
	public void setSector1Ms(int value) {
		this.sector1Ms=value;
	}
	
	public void setErsPct(String value) {
		this.ersPct=value;
	}
	
	public int getLapColor() {
		return this.lapColor;
	}
	
	public void setSector3Ms(int value) {
		this.sector3Ms=value;
	}
	
	public void setBrakeBias(String value) {
		this.brakeBias=value;
	}
	
	public int getSectorColor() {
		return this.sectorColor;
	}
	
	public void setGapMs(int value) {
		this.gapMs=value;
	}
	
	public void setPitStatus(String value) {
		this.pitStatus=value;
	}
	
	public int getGapColor() {
		return this.gapColor;
	}
	
	public void setPositionColor(int value) {
		this.positionColor=value;
	}
	
	public void setFuelConsumption(String value) {
		this.fuelConsumption=value;
	}
	
	public int getSpeedColor() {
		return this.speedColor;
	}
	
	public void setRankColor(int value) {
		this.rankColor=value;
	}
	
	public void setErsMode(String value) {
		this.ersMode=value;
	}
	
	public int getTimeColor() {
		return this.timeColor;
	}
	
	public void setPitCountColor(int value) {
		this.pitCountColor=value;
	}
	
	public void setTyrePressure(String value) {
		this.tyrePressure=value;
	}
	
	public int getPositionColor() {
		return this.positionColor;
	}
	
	public void setIntervalColor(int value) {
		this.intervalColor=value;
	}
	
	public void setBrakeTemp(String value) {
		this.brakeTemp=value;
	}
	
	public int getRankColor() {
		return this.rankColor;
	}
	
	public void setLastLapMsAlt(int value) {
		this.lastLapMsAlt=value;
	}
	
	public void setEngineTemp(String value) {
		this.engineTemp=value;
	}
	
	public int getLapsColor() {
		return this.lapsColor;
	}
	
	public void setSpeedMs(int value) {
		this.speedMs=value;
	}
	
	public void setOilPressure(String value) {
		this.oilPressure=value;
	}
	
	public int getPitCountColor() {
		return this.pitCountColor;
	}
	
	public void setTyreLapMs(int value) {
		this.tyreLapMs=value;
	}
	
	public void setThrottle(String value) {
		this.throttle=value;
	}
	
	public int getIntervalColor() {
		return this.intervalColor;
	}
	
	public void setTyreAgeMs(int value) {
		this.tyreAgeMs=value;
	}
	
	public void setGearText(String value) {
		this.gearText=value;
	}
	
	public int getBrakeColor() {
		return this.brakeColor;
	}
	
	public void setBestSectorMs(int value) {
		this.bestSectorMs=value;
	}
	
	public void setDrsStatus(String value) {
		this.drsStatus=value;
	}
	
	public int getErsColor() {
		return this.ersColor;
	}
	
	public void setLapMsAlt(int value) {
		this.lapMsAlt=value;
	}
	
	public void setErsCharge(String value) {
		this.ersCharge=value;
	}
	
	public int getGridColor() {
		return this.gridColor;
	}
	
	public void setIntervalMs(int value) {
		this.intervalMs=value;
	}
	
	public void setRpm(String value) {
		this.rpm=value;
	}
	
	public int getDrsColor() {
		return this.drsColor;
	}

	public void setTyreMs(int value) {
		this.tyreMs=value;
	}
	
	public void setThrottlePct(String value) {
		this.throttlePct=value;
	}
	
	public int getFuelLapsColor() {
		return this.fuelLapsColor;
	}

	public void setClockMs(int value) {
		this.clockMs=value;
	}
	
	public void setSpeedKmh(String value) {
		this.speedKmh=value;
	}
	
	public int getLastLapMsAlt() {
		return this.lastLapMsAlt;
	}

	public void setFuelMsAlt(int value) {
		this.fuelMsAlt=value;
	}
	
	public void setTyreAge(String value) {
		this.tyreAge=value;
	}
	
	public int getRaceColor() {
		return this.raceColor;
	}

	public void setGridMs(int value) {
		this.gridMs=value;
	}
	
	public void setKersStatus(String value) {
		this.kersStatus=value;
	}
	
	public int getPenaltyMs() {
		return this.penaltyMs;
	}

	public void setPenaltyColor(int value) {
		this.penaltyColor=value;
	}
	
	public void setEngineMode(String value) {
		this.engineMode=value;
	}
	
	public int getPitStatusMs() {
		return this.pitStatusMs;
	}
	
	public void setPitStatusColor(int value) {
		this.pitStatusColor=value;
	}
	
	public void setGear(String value) {
		this.gear=value;
	}
	
	public int getTopLapMs() {
		return this.topLapMs;
	}
	
	public void setSpeedColorMs(int value) {
		this.speedColorMs=value;
	}
	
	public void setFuelLaps(String value) {
		this.fuelLaps=value;
	}
	
	public int getSpeedMs() {
		return this.speedMs;
	}
	
	/**
	 * Any int is accepted, and -1 restores the unset starting value.
	 */
	public void setCarIndex(int value) {
		this.carIndex=value;
	}
	
	public void setPenalty(String value) {
		this.penalty=value;
	}
}
