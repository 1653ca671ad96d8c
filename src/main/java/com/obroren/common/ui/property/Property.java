package com.obroren.common.ui.property;

/**
 * A <code>Property</code> is one named value shown by a
 * <code>BPropertyPanel</code>: its name, an optional description,
 * its category ("" when uncategorized) and its value.
 */
public class Property {

    private final String name;
    private final String description;
    private final String category;
    private final Object value;

    /**
     * @param name the property name
     * @param description the description, or null
     * @param category the category, "" when uncategorized
     * @param value the property value
     */
    public Property(String name, String description, String category, Object value) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public Object getValue() {
        return value;
    }
}
