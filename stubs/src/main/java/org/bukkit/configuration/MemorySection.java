// Stand-in for the Paper API (no registry here serves it): a section kept in memory, nested
// sections as MemorySection values.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Object get(String path) {
        final int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        final Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection section ? section.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        final int dot = path.indexOf('.');
        if (dot < 0) {
            // A null value is stored rather than removed as in Paper, so toMap and a saved file
            // still list the key.
            map.put(path, value instanceof Map<?, ?> values ? fromMap(values) : value);
            return;
        }
        ((MemorySection) createSection(path.substring(0, dot))).set(path.substring(dot + 1), value);
    }

    @Override
    public String getString(String path) {
        final Object value = get(path);
        return value == null || value instanceof MemorySection ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    @Override
    public long getLong(String path) {
        return get(path) instanceof Number value ? value.longValue() : 0L;
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        final int dot = path.indexOf('.');
        final String key = dot < 0 ? path : path.substring(0, dot);
        // When the path ends at this key, an existing section is kept and returned; Paper's
        // createSection replaces it with a new empty one.
        if (!(map.get(key) instanceof MemorySection)) map.put(key, new MemorySection());
        final MemorySection child = (MemorySection) map.get(key);
        return dot < 0 ? child : child.createSection(path.substring(dot + 1));
    }

    protected static MemorySection fromMap(Map<?, ?> values) {
        final MemorySection section = new MemorySection();
        values.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }

    protected Map<String, Object> toMap() {
        final Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(key, value instanceof MemorySection section ? section.toMap() : value));
        return values;
    }
}
