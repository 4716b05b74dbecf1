/*
 * Describes one course resource: an id, a numeric type, a path and an original path kept as two
 * separate strings. All fields are read-only and stay null or 0 when absent.
 */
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

    public int getResourceType() {
        return resourceType;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceOriginalPath() {
        return resourceOriginalPath;
    }
}
