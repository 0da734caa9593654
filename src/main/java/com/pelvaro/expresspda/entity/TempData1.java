/*
 * Serializable holder of two public String fields with a fixed serialVersionUID.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;

public class TempData1 implements Serializable {
    private static final long serialVersionUID = -8393297013700009205L;
    public String names;
    public String bianhao;


}
