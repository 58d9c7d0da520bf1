/*
 * Turns daily measurements into scores capped at 100 by comparing each value with a goal picked
 * from a user's level, age and, for some measures, gender. Most calc*Score methods choose the goal
 * through nested branches on level (0, 1, 2, with any other value taking the last branch) and age
 * bands, then scale the value against it. The steps, sleep, calories and rest HR scorers also
 * write their chosen goal into SessionState.getInstance().defaultGoal, so calling them changes
 * shared state. calcCompositeScore and calcTotalScore combine sub-scores with fixed per-level
 * weights, while calcWeightedScore mixes five scores and keeps only those whose bit is set in an
 * index bit mask. The UserProfileModel overloads only read level, gender, age and index bits from
 * the profile and forward them.
 */
package com.tortavia.clingsdk.util;

import com.tortavia.clingsdk.model.UserProfileModel;

public class CryptoUtil
{
    private static final String logTag;
    
    /**
     * Every method is static, so making an instance matters only for its call to
     * TagLogger.enableTag.
     */
    public CryptoUtil() {
        super();
        TagLogger.enableTag(CryptoUtil.logTag);
    }
    
    /**
     * Levels 1 and 2 give 0 for exactly zero steps, keep the starting 10 below a floor of 2500 or
     * 5000 steps, and rise from 10 at the floor to 100 at the goal. Any other level scores 0.003
     * per step below 10000. Only the top is capped, so negative steps give a negative score, and
     * the goal stored in defaultGoal.stepsgoal is truncated to int.
     */
    public static float calcStepsScore(final int level, final int gender, final int age, final float steps) {
        float goal = 9000.0f;
        float score = 10.0f;
        if (level == 0) {
            if (age < 18) {
                // Under 18 with gender 0, the starting goal of 9000 is kept.
                if (gender != 0) {
                    goal = 7000.0f;
                }
            }
            else if (age <= 50) {
                goal = 7500.0f;
            }
            else if (gender == 0) {
                goal = 6000.0f;
            }
            else {
                goal = 5000.0f;
            }
            // Level 0 has no floor and is a plain percentage: 3750 steps against the adult goal
            // 7500 gives 50.
            score = 100.0f * steps / goal;
        }
        else if (level == 1) {
            if (age < 18) {
                if (gender == 0) {
                    goal = 13000.0f;
                }
                else {
                    goal = 11000.0f;
                }
            }
            else if (age <= 50) {
                goal = 10000.0f;
            }
            else if (gender != 0) {
                goal = 8000.0f;
            }
            if (steps == 0.0f) {
                score = 0.0f;
            }
            else if (!(steps < 2500.0f)) {
                // e.g. goal 10000 and 6250 steps: 10 + 90 × 3750 / 7500 = 55.
                score = 10.0f + 90.0f * (steps - 2500.0f) / (goal - 2500.0f);
            }
        }
        else if (level == 2) {
            // Adults up to 50 with a nonzero gender, and those over 50 with gender 0, keep this
            // 12000.
            goal = 12000.0f;
            if (age < 18) {
                if (gender == 0) {
                    goal = 17000.0f;
                }
                else {
                    goal = 15000.0f;
                }
            }
            else if (age <= 50) {
                if (gender == 0) {
                    goal = 14000.0f;
                }
            }
            else if (gender != 0) {
                goal = 10000.0f;
            }
            if (steps == 0.0f) {
                score = 0.0f;
            }
            else if (!(steps < 5000.0f)) {
                score = 10.0f + 90.0f * (steps - 5000.0f) / (goal - 5000.0f);
            }
        }
        else {
            goal = 21000.0f;
            if (age < 18) {
                if (gender == 0) {
                    goal = 23000.0f;
                }
            }
            else if (age <= 50) {
                if (gender != 0) {
                    goal = 20000.0f;
                }
            }
            else if (gender == 0) {
                goal = 18000.0f;
            }
            else {
                goal = 16000.0f;
            }
            if (steps < 10000.0f) {
                // 10000 steps gives 30 from either formula, so the two pieces join; e.g. goal
                // 21000 and 15500 steps give 30 + 70 × 5500 / 11000 = 65.
                score = (float)(0.003 * steps);
            }
            else {
                score = 30.0f + 70.0f * (steps - 10000.0f) / (goal - 10000.0f);
            }
        }
        if (goal < 1.0f) {
            goal = 1.0f;
        }
        if (score > 100.0f) {
            score = 100.0f;
        }
        // Each call overwrites the shared steps goal, even when only the score is wanted, so the
        // last call wins.
        SessionState.getInstance().defaultGoal.stepsgoal = (int)goal;
        return score;
    }
    
    /**
     * Each level's four weights add up to 0.8, leaving 0.2 for the rest HR part that
     * calcTotalScore adds; with every sub-score at 100 the composite is 80. The four sub-scorers
     * choose goals from level and age only.
     */
    public static float calcCompositeScore(final int level, final int gender, final int age, final float activityValue, final float activeMinutesValue, final float workoutValue, final float stressValue) {
        final float activityScore = calcActivityScore(level, gender, age, activityValue);
        final float activeMinutesScore = calcActiveMinutesScore(level, gender, age, activeMinutesValue);
        final float workoutScore = calcWorkoutScore(level, gender, age, workoutValue);
        final float stressScore = calcStressScore(level, gender, age, stressValue);
        double weighted;
        double stressPart;
        if (level == 0) {
            weighted = activityScore * 0.5 + activeMinutesScore * 0.1 + workoutScore * 0.1;
            stressPart = stressScore * 0.1;
        }
        else if (level == 1) {
            weighted = activityScore * 0.4 + activeMinutesScore * 0.2 + workoutScore * 0.1;
            stressPart = stressScore * 0.1;
        }
        else if (level == 2) {
            weighted = activityScore * 0.2 + activeMinutesScore * 0.3 + workoutScore * 0.2;
            stressPart = stressScore * 0.1;
        }
        else {
            weighted = activityScore * 0.1 + activeMinutesScore * 0.2 + workoutScore * 0.3;
            stressPart = stressScore * 0.2;
        }
        return (float)(weighted + stressPart);
    }
    
    /**
     * Adding 0.2 × the rest HR score makes the weights total 1.0, so all sub-scores at 100 give 80
     * + 20 = 100. Only the top is capped.
     */
    public static float calcTotalScore(final int level, final int gender, final int age, final float restHr, final float activityValue, final float activeMinutesValue, final float workoutValue, final float stressValue) {
        final float restHrScore = calcRestHrScore(level, gender, age, restHr);
        float compositeScore = calcCompositeScore(level, gender, age, activityValue, activeMinutesValue, workoutValue, stressValue);
        compositeScore += 0.2 * restHrScore;
        if (compositeScore > 100.0f) {
            compositeScore = 100.0f;
        }
        return compositeScore;
    }
    
    /**
     * The parameter order differs from the array order, which is steps, calories, sleep, rest HR,
     * activity in indexes 0 to 4; the final sum pairs them back up by name. Level 0, like any
     * level other than 1 to 3, uses the last table, and each table sums to 1.0.
     */
    public static float calcWeightedScore(final int level, final long indexBits, final float restHrScore, final float activityScore, final float caloriesScore, final float sleepScore, final float stepsScore) {
        final float[] flags = new float[5];
        final float[] weights = new float[5];
        final float[] adjustedWeights = new float[5];
        flags[0] = (hasStepsFlag(indexBits) ? 1.0f : 0.0f);
        flags[1] = (hasCaloriesFlag(indexBits) ? 1.0f : 0.0f);
        flags[2] = (hasSleepFlag(indexBits) ? 1.0f : 0.0f);
        flags[3] = (hasRestHrFlag(indexBits) ? 1.0f : 0.0f);
        flags[4] = (hasActivityFlag(indexBits) ? 1.0f : 0.0f);
        if (level == 1) {
            weights[0] = 0.2f;
            weights[1] = 0.2f;
            weights[2] = 0.2f;
            weights[3] = 0.2f;
            weights[4] = 0.2f;
        }
        else if (level == 2) {
            weights[0] = 0.25f;
            weights[1] = 0.15f;
            weights[2] = 0.2f;
            weights[3] = 0.25f;
            weights[4] = 0.15f;
        }
        else if (level == 3) {
            weights[0] = 0.2f;
            weights[1] = 0.1f;
            weights[2] = 0.3f;
            weights[3] = 0.3f;
            weights[4] = 0.1f;
        }
        else {
            weights[0] = 0.2f;
            weights[1] = 0.3f;
            weights[2] = 0.15f;
            weights[3] = 0.15f;
            weights[4] = 0.2f;
        }
        float flagCount = 0.0f;
        // flagCount is the number of enabled components, from 0 to 5.
        for (int i = 0; i < 5; ++i) {
            flagCount += flags[i];
        }
        // the weights of disabled components are shared among the enabled ones
        for (int j = 0; j < 5; ++j) {
            adjustedWeights[j] = 0.0f;
            if (flags[j] > 0.0f) {
                adjustedWeights[j] = weights[j];
                for (int k = 0; k < 5; ++k) {
                    if (k != j) {
                        final float current = adjustedWeights[j];
                        final float otherWeight = weights[k];
                        final float otherFlag = flags[k];
                        // For an enabled j and a disabled k the denominator is flagCount, so each
                        // disabled weight is split evenly over the enabled components; for an
                        // enabled k the numerator is 0. Example: level 1 with bits 0x3 (steps and
                        // sleep) gives each 0.2 + 0.6 / 2 = 0.5. The denominator is at least 1
                        // whenever it is evaluated, and with no bits set every weight stays 0 and
                        // the total is 0.
                        adjustedWeights[j] = current + otherWeight * (1.0f - otherFlag) / (flagCount + 1.0f - flags[j] - otherFlag);
                    }
                }
            }
        }
        float total = adjustedWeights[0] * stepsScore + adjustedWeights[1] * caloriesScore + adjustedWeights[2] * sleepScore + adjustedWeights[3] * restHrScore + adjustedWeights[4] * activityScore;
        // Totals above 99.999 become exactly 100, so all scores at 100 still read as 100 when
        // float rounding of the weights lands just under or over it.
        if (total > 99.999f) {
            total = 100.0f;
        }
        return total;
    }
    
    /**
     * The profile and its mHealthInfo must be non-null; the other UserProfileModel overloads read
     * the same fields the same way.
     */
    public static float calcStepsScore(final UserProfileModel userProfileModel, final float steps) {
        return calcStepsScore(userProfileModel.mHealthInfo.level, userProfileModel.mGender, userProfileModel.mnAge, steps);
    }
    
    public static float calcCompositeScore(final UserProfileModel userProfileModel, final float activityValue, final float activeMinutesValue, final float workoutValue, final float stressValue) {
        return calcCompositeScore(userProfileModel.mHealthInfo.level, userProfileModel.mGender, userProfileModel.mnAge, activityValue, activeMinutesValue, workoutValue, stressValue);
    }
    
    public static float calcTotalScore(final UserProfileModel userProfileModel, final float restHr, final float activityValue, final float activeMinutesValue, final float workoutValue, final float stressValue) {
        return calcTotalScore(userProfileModel.mHealthInfo.level, userProfileModel.mGender, userProfileModel.mnAge, restHr, activityValue, activeMinutesValue, workoutValue, stressValue);
    }
    
    /**
     * Bit 0x1 selects steps; the sibling tests use 0x2 for sleep, 0x4 for calories, 0x8 for rest
     * HR and 0x10 for activity, and other bits are ignored.
     */
    public static boolean hasStepsFlag(final long bits) {
        return (bits & 0x1L) > 0L;
    }
    
    /**
     * The score is factor × sleepMinutes, and every factor here times its goal comes to about 100,
     * so the score nears 100 at the goal: level 0 at age 25 gives 0.238 × 420 ≈ 99.96, and 210
     * minutes gives about 50. Gender is not read. The starting 430 minutes with 0.2326 stays for
     * level 1 at ages 35 to 50 and level 2 over 50.
     */
    public static float calcSleepScore(final int level, final int gender, final int age, final float sleepMinutes) {
        float goalMinutes = 430.0f;
        float factor = 0.2326f;
        if (level == 0) {
            if (age < 18) {
                goalMinutes = 480.0f;
                factor = 0.2083f;
            }
            else if (age < 35) {
                factor = 0.238f;
                goalMinutes = 420.0f;
            }
            else if (age > 50) {
                factor = 0.2632f;
                goalMinutes = 380.0f;
            }
            else {
                factor = 0.25f;
                goalMinutes = 400.0f;
            }
        }
        else if (level == 1) {
            if (age < 18) {
                factor = 0.2041f;
                goalMinutes = 490.0f;
            }
            else if (age < 35) {
                factor = 0.2222f;
                goalMinutes = 450.0f;
            }
            else if (age > 50) {
                factor = 0.25f;
                goalMinutes = 400.0f;
            }
        }
        else if (level == 2) {
            if (age < 18) {
                factor = 0.1961f;
                goalMinutes = 510.0f;
            }
            else if (age < 35) {
                factor = 0.2151f;
                goalMinutes = 465.0f;
            }
            else if (age <= 50) {
                factor = 0.2222f;
                goalMinutes = 450.0f;
            }
        }
        else if (age < 18) {
            factor = 0.1905f;
            goalMinutes = 525.0f;
        }
        else if (age < 35) {
            factor = 0.2f;
            goalMinutes = 500.0f;
        }
        else if (age <= 50) {
            factor = 0.2083f;
            goalMinutes = 480.0f;
        }
        else {
            factor = 0.2222f;
            goalMinutes = 450.0f;
        }
        if (goalMinutes < 1.0f) {
            goalMinutes = 1.0f;
        }
        // The int cast applies before the multiply, so whole minutes are stored as seconds, e.g.
        // 420 becomes 25200.
        SessionState.getInstance().defaultGoal.sleepgoal = (int)goalMinutes * 60;
        float score = factor * sleepMinutes;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    public static float calcWeightedScore(final UserProfileModel userProfileModel, final float restHrScore, final float activityScore, final float caloriesScore, final float sleepScore, final float stepsScore) {
        // The enabled components come from the profile's mlHealthIndexBits.
        return calcWeightedScore(userProfileModel.mHealthInfo.level, userProfileModel.mlHealthIndexBits, restHrScore, activityScore, caloriesScore, sleepScore, stepsScore);
    }
    
    public static boolean hasSleepFlag(final long bits) {
        return (bits & 0x2L) > 0L;
    }
    
    /**
     * Ages fall into under 18, 18 to 34, 35 to 50 and over 50, with gender 0 getting the higher
     * goal in each band. The score is the percentage of that goal: level 1, age 40, gender 0 gives
     * goal 1900, and 950 calories scores 50.
     */
    public static float calcCaloriesScore(final int level, final int gender, final int age, final float calories) {
        float goal = 1800.0f;
        if (level == 0) {
            if (age >= 18) {
                if (age >= 35) {
                    if (age > 50) {
                        if (gender == 0) {
                            goal = 1200.0f;
                        }
                        else {
                            goal = 1050.0f;
                        }
                    }
                    else if (gender == 0) {
                        goal = 1300.0f;
                    }
                    else {
                        goal = 1200.0f;
                    }
                }
                else if (gender == 0) {
                    goal = 1400.0f;
                }
                else {
                    goal = 1350.0f;
                }
            }
            else if (gender == 0) {
                goal = 1600.0f;
            }
            else {
                goal = 1500.0f;
            }
        }
        else if (level == 1) {
            if (age >= 18) {
                if (age >= 35) {
                    if (age <= 50) {
                        if (gender == 0) {
                            goal = 1900.0f;
                        }
                        else {
                            goal = 1800.0f;
                        }
                    }
                    else if (gender == 0) {
                        goal = 1800.0f;
                    }
                    else {
                        goal = 1500.0f;
                    }
                }
                else if (gender == 0) {
                    goal = 2000.0f;
                }
                else {
                    goal = 1950.0f;
                }
            }
            else if (gender == 0) {
                goal = 2200.0f;
            }
            else {
                goal = 2100.0f;
            }
        }
        else if (level == 2) {
            if (age >= 18) {
                if (age >= 35) {
                    if (age <= 50) {
                        if (gender == 0) {
                            goal = 2400.0f;
                        }
                        else {
                            goal = 2300.0f;
                        }
                    }
                    else if (gender == 0) {
                        goal = 2100.0f;
                    }
                    else {
                        goal = 2000.0f;
                    }
                }
                else if (gender == 0) {
                    goal = 2500.0f;
                }
                else {
                    goal = 2450.0f;
                }
            }
            else if (gender == 0) {
                goal = 3000.0f;
            }
            else {
                goal = 2900.0f;
            }
        }
        else if (age >= 18) {
            if (age >= 35) {
                if (age <= 50) {
                    if (gender == 0) {
                        goal = 3400.0f;
                    }
                    else {
                        goal = 3200.0f;
                    }
                }
                else if (gender == 0) {
                    goal = 3100.0f;
                }
                else {
                    goal = 3000.0f;
                }
            }
            else if (gender == 0) {
                goal = 3700.0f;
            }
            else {
                goal = 3550.0f;
            }
        }
        else if (gender == 0) {
            goal = 4000.0f;
        }
        else {
            goal = 3900.0f;
        }
        // Each call overwrites the shared calories goal.
        SessionState.getInstance().defaultGoal.caloriesgoal = (int)goal;
        float score = 100.0f * calories / goal;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    public static float calcCaloriesScore(final UserProfileModel userProfileModel, final float calories) {
        return calcCaloriesScore(userProfileModel.mHealthInfo.level, userProfileModel.mGender, userProfileModel.mnAge, calories);
    }
    
    public static boolean hasCaloriesFlag(final long bits) {
        return (bits & 0x4L) > 0L;
    }
    
    /**
     * Below 35 scores 0, anything from 35 up to hrGoal scores 100, and above it each extra beat
     * costs penalty points, clamped to 0 to 100. For level 0, age 16, gender 0 (goal 72, penalty
     * 3.571), 86 gives 100 − 3.571 × 14 ≈ 50, and 100 gives about 0.
     */
    public static float calcRestHrScore(final int level, final int gender, final int age, final float restHr) {
        float hrGoal = 59.0f;
        float penalty = 0.0f;
        if (level == 0) {
            if (age < 18) {
                if (gender == 0) {
                    hrGoal = 72.0f;
                    penalty = 3.571f;
                }
                else {
                    hrGoal = 77.0f;
                    penalty = 4.35f;
                }
            }
            else if (age < 35) {
                if (gender == 0) {
                    hrGoal = 73.0f;
                    penalty = 3.702f;
                }
                else {
                    hrGoal = 78.0f;
                    penalty = 4.54f;
                }
            }
            else if (age > 50) {
                if (gender == 0) {
                    hrGoal = 76.0f;
                    penalty = 4.167f;
                }
                else {
                    hrGoal = 77.0f;
                    penalty = 4.35f;
                }
            }
            else if (gender == 0) {
                hrGoal = 75.0f;
                penalty = 4.001f;
            }
            else {
                hrGoal = 78.0f;
                penalty = 4.54f;
            }
        }
        else if (level == 1) {
            if (age < 18) {
                if (gender == 0) {
                    hrGoal = 64.0f;
                    penalty = 2.78f;
                }
                else {
                    hrGoal = 68.0f;
                    penalty = 3.125f;
                }
            }
            else if (age < 35) {
                if (gender == 0) {
                    hrGoal = 65.0f;
                    penalty = 2.86f;
                }
                else {
                    hrGoal = 69.0f;
                    penalty = 3.23f;
                }
            }
            else if (age <= 50) {
                if (gender == 0) {
                    hrGoal = 66.0f;
                    penalty = 2.94f;
                }
                else {
                    hrGoal = 69.0f;
                    penalty = 3.23f;
                }
            }
            else if (gender == 0) {
                hrGoal = 67.0f;
                penalty = 3.03f;
            }
            else {
                hrGoal = 69.0f;
                penalty = 3.23f;
            }
        }
        else if (level == 2) {
            if (age < 18) {
                if (gender == 0) {
                    hrGoal = 60.0f;
                    penalty = 2.5f;
                }
                else {
                    hrGoal = 65.0f;
                    penalty = 2.86f;
                }
            }
            else if (age < 35) {
                if (gender == 0) {
                    hrGoal = 61.0f;
                    penalty = 2.56f;
                }
                else {
                    hrGoal = 65.0f;
                    penalty = 2.86f;
                }
            }
            else if (age <= 50) {
                if (gender == 0) {
                    hrGoal = 62.0f;
                    penalty = 2.63f;
                }
                else {
                    hrGoal = 64.0f;
                    penalty = 2.78f;
                }
            }
            else if (gender == 0) {
                hrGoal = 63.0f;
                penalty = 2.7f;
            }
            else {
                hrGoal = 65.0f;
                penalty = 2.86f;
            }
        }
        else if (age < 18) {
            if (gender == 0) {
                hrGoal = 54.0f;
                penalty = 2.17f;
            }
            else {
                // The nonzero-gender cases here and for ages 35 to 50 keep the starting hrGoal of
                // 59.
                penalty = 2.44f;
            }
        }
        else if (age < 35) {
            if (gender == 0) {
                hrGoal = 55.0f;
                penalty = 2.22f;
            }
            else {
                hrGoal = 60.0f;
                penalty = 2.51f;
            }
        }
        else if (age <= 50) {
            if (gender == 0) {
                hrGoal = 56.0f;
                penalty = 2.27f;
            }
            else {
                penalty = 2.44f;
            }
        }
        else if (gender == 0) {
            hrGoal = 57.0f;
            penalty = 2.33f;
        }
        else {
            hrGoal = 60.0f;
            penalty = 2.51f;
        }
        // Stored before the reading is checked, so even a reading below 35 updates the shared
        // goal.
        SessionState.getInstance().defaultGoal.restHrGoal = (int)hrGoal;
        float rawScore;
        if (restHr < 35.0f) {
            rawScore = 0.0f;
        }
        else if (restHr <= hrGoal) {
            rawScore = 100.0f;
        }
        else {
            rawScore = 100.0f - penalty * (restHr - hrGoal);
        }
        float score = 0.0f;
        if (rawScore > 100.0f) {
            score = 100.0f;
        }
        else if (!(rawScore < 0.0f)) {
            score = rawScore;
        }
        return score;
    }
    
    public static float calcRestHrScore(final UserProfileModel userProfileModel, final float restHr) {
        return calcRestHrScore(userProfileModel.mHealthInfo.level, userProfileModel.mGender, userProfileModel.mnAge, restHr);
    }
    
    public static boolean hasRestHrFlag(final long bits) {
        return (bits & 0x8L) > 0L;
    }
    
    /**
     * The goal depends only on level and on whether age is under 18; gender is not read. Level 2
     * adults have goal 80, so a value of 40 scores 50, and levels other than 0 to 2 keep 150 for
     * minors and 120 for adults.
     */
    public static float calcActivityScore(final int level, final int gender, final int age, final float value) {
        float goal = 150.0f;
        if (level == 0) {
            if (age < 18) {
                goal = 40.0f;
            }
            else {
                goal = 30.0f;
            }
        }
        else if (level == 1) {
            if (age < 18) {
                goal = 75.0f;
            }
            else {
                goal = 50.0f;
            }
        }
        else if (level == 2) {
            if (age < 18) {
                goal = 100.0f;
            }
            else {
                goal = 80.0f;
            }
        }
        else if (age >= 18) {
            goal = 120.0f;
        }
        float score = 100.0f * value / goal;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    public static boolean hasActivityFlag(final long bits) {
        return (bits & 0x10L) > 0L;
    }
    
    /**
     * The starting 40 stays for level 1 minors and level 2 adults; level 0 uses 20 or 15, level 2
     * minors 55, and other levels 75 or 60 depending on age. Gender is not read.
     */
    public static float calcActiveMinutesScore(final int level, final int gender, final int age, final float value) {
        float goal = 40.0f;
        if (level == 0) {
            if (age < 18) {
                goal = 20.0f;
            }
            else {
                goal = 15.0f;
            }
        }
        else if (level == 1) {
            if (age >= 18) {
                goal = 25.0f;
            }
        }
        else if (level == 2) {
            if (age < 18) {
                goal = 55.0f;
            }
        }
        else if (age < 18) {
            goal = 75.0f;
        }
        else {
            goal = 60.0f;
        }
        float score = 100.0f * value / goal;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    /**
     * The branch for levels other than 0 to 2 comes before the level 2 case: those levels get 40
     * for minors and 30 for adults, while level 2 gets 30 or 20. Level 0 adults have goal 10, so a
     * value of 5 scores 50.
     */
    public static float calcWorkoutScore(final int level, final int gender, final int age, final float value) {
        float goal = 30.0f;
        if (level == 0) {
            if (age < 18) {
                goal = 15.0f;
            }
            else {
                goal = 10.0f;
            }
        }
        else if (level == 1) {
            if (age < 18) {
                goal = 20.0f;
            }
            else {
                goal = 15.0f;
            }
        }
        else if (level != 2) {
            if (age >= 18) {
                goal = 30.0f;
            }
            else {
                goal = 40.0f;
            }
        }
        else if (age < 18) {
            goal = 30.0f;
        }
        else {
            goal = 20.0f;
        }
        float score = 100.0f * value / goal;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    /**
     * Uses the same goal table and formula as calcWorkoutScore, so equal inputs give equal scores.
     */
    public static float calcStressScore(final int level, final int gender, final int age, final float value) {
        float goal = 30.0f;
        if (level == 0) {
            if (age < 18) {
                goal = 15.0f;
            }
            else {
                goal = 10.0f;
            }
        }
        else if (level == 1) {
            if (age < 18) {
                goal = 20.0f;
            }
            else {
                goal = 15.0f;
            }
        }
        else if (level != 2) {
            if (age >= 18) {
                goal = 30.0f;
            }
            else {
                goal = 40.0f;
            }
        }
        else if (age < 18) {
            goal = 30.0f;
        }
        else {
            goal = 20.0f;
        }
        float score = 100.0f * value / goal;
        if (score > 100.0f) {
            score = 100.0f;
        }
        return score;
    }
    
    static {
        // Runs when the class is initialized, so logTag is set before the constructor or any
        // method reads it.
        logTag = "i";
    }
}
