package com.elvitec.android.health.plan.diet;

import androidx.fragment.app.Fragment;

/**
 * 健康计划的饮食页；页码在参数 "state" 中。
 */
public class DietPlanFragment extends Fragment {
}
