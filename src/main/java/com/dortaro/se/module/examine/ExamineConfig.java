/*
 * Integer codes for exam question types; no code 4 is defined.
 */
package com.dortaro.se.module.examine;

public class ExamineConfig {
    public final static int SINGLE_TYPE = 1;
    public final static int MUL_TYPE = 2;
    public final static int JUDGE_TYPE = 3;
    public final static int ANSWER_TYPE = 5;


}
