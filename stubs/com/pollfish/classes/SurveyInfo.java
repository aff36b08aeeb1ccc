// Stand-in for the Pollfish SDK: no survey server is reached and no panel is drawn.
package com.pollfish.classes;

/** A survey as the survey server would describe it. */
public class SurveyInfo {
    private final String surveyClass;
    private final int surveyCPA;
    private final int rewardValue;

    public SurveyInfo(String surveyClass, int surveyCPA, int rewardValue) {
        this.surveyClass = surveyClass;
        this.surveyCPA = surveyCPA;
        this.rewardValue = rewardValue;
    }

    public String getSurveyClass() {
        return surveyClass;
    }

    public int getSurveyCPA() {
        return surveyCPA;
    }

    public int getRewardValue() {
        return rewardValue;
    }
}
