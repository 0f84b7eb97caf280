/*
 * Serializable holder for the graphic-code response body, carrying the single imagesCode string.
 */
package com.dravitro.login.data;

import java.io.Serializable;

public class GraphicCodeData implements Serializable {

    /**
     * imagesCode : string
     */

    private String imagesCode;

    public String getImagesCode() {
        return imagesCode;
    }

    public void setImagesCode(String imagesCode) {
        this.imagesCode = imagesCode;
    }
}
