package util;

/**
 * Where downloads are stored; DeviceSetting keeps the constant's name.
 */
public enum StoragePaths {
    DEFAULT, INTERNAL, EXTERNAL;

    /**
     * An unknown or missing name reads as DEFAULT.
     */
    public static StoragePaths fromName(String name) {
        for (StoragePaths location : values()) {
            if (location.name().equals(name)) return location;
        }
        return DEFAULT;
    }
}
