/*
 * Holds seven string attributes of one resource: name, path, original path, file name, extension,
 * size and hash code. Each is stored and returned as given, with no checks and nothing derived
 * between them.
 */
package com.dortaro.se.module.examine.bean;

import java.io.Serializable;

public class UploadPicBean implements Serializable {
    private String resourceName;
    private String resourcePath;
    private String resourceOriginalPath;
    private String resourceFileName;
    private String resourceExtension;
    /**
     * The size is text, not a number, so comparing or adding sizes needs the caller to parse it.
     * It stays null until set.
     */
    private String resourceSize;
    /**
     * The hash code is held as an unchecked string; this class computes nothing from the other
     * fields.
     */
    private String resourceHashcode;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourceOriginalPath() {
        return resourceOriginalPath;
    }

    public void setResourceOriginalPath(String resourceOriginalPath) {
        this.resourceOriginalPath = resourceOriginalPath;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }

    public String getResourceExtension() {
        return resourceExtension;
    }

    public void setResourceExtension(String resourceExtension) {
        this.resourceExtension = resourceExtension;
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public String getResourceHashcode() {
        return resourceHashcode;
    }

    public void setResourceHashcode(String resourceHashcode) {
        this.resourceHashcode = resourceHashcode;
    }
}
