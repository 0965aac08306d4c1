package com.ym.ecpark.o2ostore;

/**
 * Plate engine settings that ScanPlateActivity copies into the engine's PlateCfgParameter. The
 * defaults are the engine's documented ones: thresholds 0 (recognition) and 5 (location), no
 * preferred province, and every plate type switched on (each type has an "on" number).
 */
public class PlateConfig {
    public int nOCR_Th = 0;
    public int nPlateLocate_Th = 5;
    public String szProvince = "";
    public int individual = 0;
    public int tworowyellow = 2;
    public int armpolice = 4;
    public int tworowarmy = 6;
    public int tractor = 8;
    public int embassy = 12;
    public int armpolice2 = 16;
    public int consulate = 22;
    public int newEnergy = 24;
}
