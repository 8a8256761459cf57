package com.quatelix.ihealth.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Judges a health reading by the bands of its kind (the bands HealthMedicalExplanationActivity2
 * shows): below the first cut is the lowest band, the first cut is the lowest normal value, and
 * every later cut is the highest value of its band. The alarm flag is "0" for 正常, else "1".
 * checkDataRange tells whether a typed value can be a reading of that kind at all.
 */
public class BmiUtil {

    private static final String NORMAL = "正常";

    private static class Kind {
        final String[] desc;
        final float[] cuts;
        final float min, max;
        final String rangeMsg;

        Kind(String[] desc, float[] cuts, float min, float max, String rangeMsg) {
            this.desc = desc;
            this.cuts = cuts;
            this.min = min;
            this.max = max;
            this.rangeMsg = rangeMsg;
        }

        int band(float v) {
            if (v < cuts[0]) {
                return 0;
            }
            int band = 1;
            for (int i = 1; i < cuts.length; i++) {
                if (v > cuts[i]) {
                    band++;
                }
            }
            return band;
        }
    }

    private static final String[] BP_DESC = {"偏低", NORMAL, "正常高值", "偏高"};
    private static final Kind BP_HIGH = new Kind(BP_DESC, new float[]{90, 120, 139}, 30, 300,
            "压值应在30到300之间，请重新输入。");
    private static final Kind BP_LOW = new Kind(BP_DESC, new float[]{60, 80, 89}, 30, 300, BP_HIGH.rangeMsg);
    private static final Kind BMI = new Kind(new String[]{"偏轻", NORMAL, "偏重", "肥胖", "非常肥胖"},
            new float[]{18.5f, 25, 28, 32}, 0, Float.MAX_VALUE, "");
    private static final Map<String, Kind> KINDS = new HashMap<>();

    static {
        KINDS.put("bloodPressure", BP_HIGH);
        KINDS.put("temperature", new Kind(new String[]{"偏低", NORMAL, "低热", "中度发热", "高热"},
                new float[]{36, 37.2f, 38, 39}, 34, 43, "体温应在34到43之间，请重新输入。"));
        KINDS.put("bloodGlucose", new Kind(new String[]{"偏低", NORMAL, "偏高"},
                new float[]{3.9f, 6.1f}, 1, 33.3f, "血糖应在1到33.3之间，请重新输入。"));
        KINDS.put("oxygen", new Kind(new String[]{"偏低", NORMAL, "低高"},
                new float[]{95, 98}, 50, 100, "血氧应在50到100之间，请重新输入。"));
        KINDS.put("ECG", new Kind(new String[]{"过慢", "稍慢", NORMAL, "稍快", "过快"},
                new float[]{50, 59, 100, 120}, 30, 250, "心率应在30到250之间，请重新输入。"));
        KINDS.put("weight", new Kind(BMI.desc, BMI.cuts, 2, 300, "体重应在2到300之间，请重新输入。"));
    }

    private static String alarm(String judge) {
        return NORMAL.equals(judge) ? "0" : "1";
    }

    /** "" when the value can be a reading of that kind, otherwise the message to show. */
    public static String checkDataRange(String name, float value) {
        Kind kind = KINDS.get(name);
        return kind == null || (value >= kind.min && value <= kind.max) ? "" : kind.rangeMsg;
    }

    /** The judge of a one-value reading; "" for an unknown kind. */
    public static String checkData(String name, String value) {
        Kind kind = KINDS.get(name);
        return kind == null ? "" : kind.desc[kind.band(Float.parseFloat(value))];
    }

    public static String checkDataAlarm(String name, String value) {
        return KINDS.containsKey(name) ? alarm(checkData(name, value)) : "0";
    }

    public static String checkBmi(float bmi) {
        return BMI.desc[BMI.band(bmi)];
    }

    public static String checkBmiAlarm(float bmi) {
        return alarm(checkBmi(bmi));
    }

    /**
     * The worse of the two values' bands, worst first: 偏高, 正常高值, 偏低, 正常.
     */
    public static String checkBloodPressure(float high, float low) {
        int h = BP_HIGH.band(high);
        int l = BP_LOW.band(low);
        if (h == 3 || l == 3) {
            return BP_DESC[3];
        }
        if (h == 2 || l == 2) {
            return BP_DESC[2];
        }
        return BP_DESC[Math.min(h, l)];
    }

    public static String checkBloodPressureAlarm(float high, float low) {
        return alarm(checkBloodPressure(high, low));
    }
}
