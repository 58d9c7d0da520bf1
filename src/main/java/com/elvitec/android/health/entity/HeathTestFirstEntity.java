/*
 * Groups the health tests into three parts: two lists of MentalTestEntity items, one for
 * evaluations and one for mental tests, and a single TizhiTest.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 *  健康检测
 *  mentalTest 精神检测
 *  身体检测
 *  evaluation
 */

public class HeathTestFirstEntity {

    private List<MentalTestEntity> evaluation;//心理测评多个
    private List<MentalTestEntity> mentalTest;//精神检测多个
    private TizhiTest tizhiTest;//体质测评 一个


    /**
     * Both lists share the MentalTestEntity element type, so callers tell them apart only by which
     * getter they call.
     */
    public List<MentalTestEntity> getEvaluation() {
        return evaluation;
    }

    public List<MentalTestEntity> getMentalTest() {
        return mentalTest;
    }

    /**
     * Returns one object rather than a list, because this part holds only a single test.
     */
    public TizhiTest getTizhiTest() {
        return tizhiTest;
    }

    public void setEvaluation(List<MentalTestEntity> evaluation) {
        this.evaluation = evaluation;
    }

    public void setMentalTest(List<MentalTestEntity> mentalTest) {
        this.mentalTest = mentalTest;
    }

    public void setTizhiTest(TizhiTest tizhiTest) {
        this.tizhiTest = tizhiTest;
    }
}
