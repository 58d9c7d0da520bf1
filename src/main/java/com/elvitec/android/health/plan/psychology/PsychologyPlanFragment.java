package com.elvitec.android.health.plan.psychology;

import androidx.fragment.app.Fragment;

/**
 * 健康计划的心理页；页码在参数 "state" 中。
 */
public class PsychologyPlanFragment extends Fragment {
}
