package io.bluemoon.db.dto;

/**
 * Data categories whose names key the update-day records.
 */
public class CategoryDTO {
    public enum CategoryType {
        LockScreen
    }
}
