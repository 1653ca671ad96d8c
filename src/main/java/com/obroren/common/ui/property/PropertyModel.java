package com.obroren.common.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A <code>PropertyModel</code> holds the properties a
 * <code>BPropertyPanel</code> shows, in the order they were added,
 * and groups them by category.
 */
public class PropertyModel {

    private final List<Property> properties = new ArrayList<Property>();
    private final Map<String, List<Property>> byCategory = new LinkedHashMap<String, List<Property>>();

    /**
     * Add a property at the end of the model and of its category.
     *
     * @param property the property to add
     */
    public void addProperty(Property property) {
        properties.add(property);
        byCategory.computeIfAbsent(property.getCategory(), c -> new ArrayList<Property>()).add(property);
    }

    /**
     * @param category a category, "" for the uncategorized properties
     * @return the properties of that category, empty if there are none
     */
    public List<Property> getPropertiesByCategory(String category) {
        return byCategory.getOrDefault(category, new ArrayList<Property>());
    }

    /**
     * @return the categories, in the order they first occurred
     */
    public Collection<String> getCategories() {
        return byCategory.keySet();
    }

    /**
     * @return all properties, in the order they were added
     */
    public List<Property> getAllProperties() {
        return properties;
    }
}
