/*
 * Serializable holder of one public String field, reason, with a fixed serialVersionUID.
 */
package com.pelvaro.expresspda.entity;

import java.io.Serializable;

public class TempData2 implements Serializable {
    private static final long serialVersionUID = 4231247081777302219L;
    public String reason;
}
