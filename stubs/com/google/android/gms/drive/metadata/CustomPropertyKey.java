// Stand-in for Google Drive's CustomPropertyKey: a custom property's name and visibility.
package com.google.android.gms.drive.metadata;

public class CustomPropertyKey {
    public static final int PUBLIC = 0;

    private final String key;
    private final int visibility;

    /**
     * Takes any key or visibility unchecked; Play services rejects invalid ones.
     */
    public CustomPropertyKey(String key, int visibility) {
        this.key = key;
        this.visibility = visibility;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomPropertyKey && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return key + "/" + visibility;
    }
}
