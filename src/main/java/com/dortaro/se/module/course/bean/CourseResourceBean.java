package com.dortaro.se.module.course.bean;

import java.io.Serializable;

public class CourseResourceBean implements Serializable {
    private String resourceId;
    private int resourceType;
    private String resourcePath;
    private String resourceOriginalPath;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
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
}
