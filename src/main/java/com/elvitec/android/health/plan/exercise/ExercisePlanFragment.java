package com.elvitec.android.health.plan.exercise;

import androidx.fragment.app.Fragment;

/**
 * 健康计划的运动页；页码在参数 "state" 中。
 */
public class ExercisePlanFragment extends Fragment {
}
