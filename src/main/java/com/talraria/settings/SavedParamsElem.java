package com.talraria.settings;

/**
 * One preset: a title, four phase lengths, the total time and its unit.
 */
public class SavedParamsElem {
    private String title;
    private int[] intervals = new int[] {0, 0, 0, 0};
    private int totalTime = 0;
    private int totalTimeDim = 0;

    public SavedParamsElem() {
    }

    public SavedParamsElem(int inhale, int hold1, int exhale, int hold2, int totalTime, int totalTimeDim, String title) {
        intervals[0] = inhale;
        intervals[1] = hold1;
        intervals[2] = exhale;
        intervals[3] = hold2;
        this.totalTime = totalTime;
        this.totalTimeDim = totalTimeDim;
        this.title = title;
    }

    /**
     * Title "A", phases 4,4,4,4, total 6 and unit 1 give "A:4,4,4,4,6,1;". The trailing ";"
     * separates presets when they are joined, so a ";" in the title is written as "\;".
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(title.replace(";", "\\;"));
        sb.append(":");
        for (int interval : intervals) {
            sb.append(interval).append(",");
        }
        sb.append(totalTime).append(",");
        sb.append(totalTimeDim);
        sb.append(";");
        return sb.toString();
    }

    /**
     * Values 0 to 3 fill the phases, 4 the total and 5 the unit, and at most six values are
     * expected. Missing values keep their current ones, which are 0 on a new object. The title is
     * all before the last ":", so it may hold colons.
     */
    public void loadFromString(String str) {
        String[] items = str.split(":(?=[^:]*$)");
        title = items[0].replace("\\;", ";");
        int intervalIndex = 0;

        if (items[1] != null) {
            String[] intrvs = items[1].split(",");

            for (String interval: intrvs) {
                // An empty value is skipped but still advances the index, so later values keep
                // their positions.
                if (!interval.equals("")) {
                    if (intervalIndex == 4) totalTime = Integer.parseInt(interval);
                    else if (intervalIndex == 5) totalTimeDim = Integer.parseInt(interval);
                    else intervals[intervalIndex] = Integer.parseInt(interval);
                }
                intervalIndex ++;
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntervals(int inhale, int hold1, int exhale, int hold2, int totalTime, int totalTimeDim) {
        intervals[0] = inhale;
        intervals[1] = hold1;
        intervals[2] = exhale;
        intervals[3] = hold2;
        this.totalTime = totalTime;
        this.totalTimeDim = totalTimeDim;
    }

    /**
     * The " - " prefix is for display; use the Int getters for numbers.
     */
    public String getInhale() {
        return " - " + String.valueOf(intervals[0]);
    }

    public int getInhaleInt() {
        return intervals[0];
    }

    public String getHold1() {
        return " - " + String.valueOf(intervals[1]);
    }

    public int getHold1Int() {
        return intervals[1];
    }

    public String getExhale() {
        return " - " + String.valueOf(intervals[2]);
    }

    public int getExhaleInt() {
        return intervals[2];
    }

    public String getHold2() {
        return " - " + String.valueOf(intervals[3]);
    }

    public int getHold2Int() {
        return intervals[3];
    }

    public String getTotalTime() {
        return " - " + String.valueOf(totalTime);
    }

    public int getTotalTimeInt() {
        return totalTime;
    }

    public int getTotalTimeDim() {
        return totalTimeDim;
    }
}
