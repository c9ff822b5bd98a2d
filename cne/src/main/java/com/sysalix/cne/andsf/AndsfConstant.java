/*
 * Holds fixed numeric limits as static final fields, mostly in MIN_/MAX_ pairs, plus four
 * standalone counts, with no methods or state. Because every field is a primitive constant with a
 * literal initializer, Java inlines each value into the classes that read it, so changing a value
 * here needs those classes to be recompiled too.
 */
package com.sysalix.cne.andsf;

public final class AndsfConstant
{

  // Wifi/Cellular RCPI threashold range
  public static final int MIN_ADD_THRESHOLD = - 99;
  /**
   * The add, drop and model thresholds all share the same band, from -99 up to -10; with negative
   * numbers the MIN is the more negative value.
   */
  public static final int MAX_ADD_THRESHOLD = - 10;
  public static final int MIN_DROP_THRESHOLD = - 99;
  public static final int MAX_DROP_THRESHOLD = - 10;
  public static final int MIN_MODEL_THRESHOLD = - 99;
  public static final int MAX_MODEL_THRESHOLD = - 10;
  public static final int MIN_AVG_INTERVAL = 1;
  public static final int MAX_AVG_INTERVAL = 3600;
  public static final int MIN_MAC_TIMER = - 99;
  public static final int MAX_MAC_TIMER = - 10;
  public static final int MIN_CQE_TIMER = 0;
  public static final int MAX_CQE_TIMER = 3600;
  public static final int MIN_MAC_HYS_TIMER = 10;
  public static final int MAX_MAC_HYS_TIMER = 3600;
  /**
   * This is a float range from 0.0 to 1.0, unlike the integer ranges around it.
   */
  public static final float MIN_MAC_AVG_ALPHA = 0.0f;
  public static final float MAX_MAC_AVG_ALPHA = 1.0f;
  public static final int MIN_FRAME_CNT = 0;
  public static final int MAX_FRAME_CNT = 1000;
  public static final int MIN_COLD_START = 0;
  public static final int MAX_COLD_START = 1000;
  public static final float MIN_MAC_MIB = 0.0f;
  public static final float MAX_MAC_MIB = 100.0f;
  // Retry metric weight range
  public static final float MIN_RETRY_METRIC_WEIGHT = -1.0f;
  public static final float MAX_RETRY_METRIC_WEIGHT = 1.0f;
  public static final float MIN_MULTI_RETRY_METRIC_WEIGHT = -1.0f;
  public static final float MAX_MULTI_RETRY_METRIC_WEIGHT = 1.0f;
  // Per radio technology value range
  public static final int MIN_CDMA = 0;
  /**
   * Every radio technology range starts at 0, and the largest maximum, 168000000 for HSPAP, still
   * fits in an int.
   */
  public static final int MAX_CDMA = 10000000;
  public static final int MIN_EDGE = 0;
  public static final int MAX_EDGE = 10000000;
  public static final int MIN_UMTS = 0;
  public static final int MAX_UMTS = 50000000;
  public static final int MIN_HSPA = 0;
  public static final int MAX_HSPA = 50000000;
  public static final int MIN_HSDPA = 0;
  public static final int MAX_HSDPA = 50000000;
  public static final int MIN_GPRS = 0;
  public static final int MAX_GPRS = 171000;
  public static final int MIN_LTE = 0;
  public static final int MAX_LTE = 100000000;
  public static final int MIN_EHRPD = 0;
  public static final int MAX_EHRPD = 3100000;
  public static final int MIN_HSPAP = 0;
  public static final int MAX_HSPAP = 168000000;
  // DNS thrreshold value range
  public static final int MIN_DNS_THRESHOLD = 0;
  public static final int MAX_DNS_THRESHOLD = 65535;
  // DGIM threshold range
  public static final int MIN_DGIM_THRESHOLD = 0;
  public static final int MAX_DGIM_THRESHOLD = 65535;
  // TQE timer value range
  public static final int MIN_TQE_TIME_WINDOW = 0;
  public static final int MAX_TQE_TIME_WINDOW = 65535;
  // TQE threshold ratio range
  public static final int MIN_TQE_RATIO_THRESHOLD = 0;
  /**
   * Since this bound is an int, only the whole values 0 and 1 fall in this range.
   */
  public static final int MAX_TQE_RATIO_THRESHOLD = 1;
  /**
   * Unlike the pairs above, these last four values have no matching minimum.
   */
  public static final int TOTAL_CQE_TAGS = 16;
  public static final int TOTAL_BQE_RADIOTECH = 12;
  public static final int MAX_THRESHOLDS_COUNT = 2;
  public static final int MAX_THRESHOLDS_ID = 128;
}
