// Part of the stand-in for the Firebase Realtime Database client (com.google.firebase.database; the client
// is not served here), written for this app: one immutable node of the in-memory tree. A node holds either
// a value (Long, Double, String or Boolean) or children in the database's key order; a node with neither
// does not exist. Writes build new nodes along their path, so a snapshot keeps the data it was taken with.
package com.google.firebase.database;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Node {
    // Keys that are 32-bit integers come first, in numeric order, then the other keys as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    static final Node EMPTY = new Node(null, new TreeMap<String, Node>(KEY_ORDER));

    final Object value;
    final TreeMap<String, Node> children;

    private Node(Object value, TreeMap<String, Node> children) {
        this.value = value;
        this.children = children;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long l = Long.parseLong(key);
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? Integer.valueOf((int) l) : null;
    }

    // Stores a value the way the database does: integers as Long, floating point numbers as Double,
    // maps as children; null and empty maps are no node at all.
    static Node of(Object value) {
        if (value == null) {
            return EMPTY;
        }
        if (value instanceof Map) {
            TreeMap<String, Node> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Node child = of(entry.getValue());
                if (!child.isEmpty()) {
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? EMPTY : new Node(null, children);
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return new Node(((Number) value).longValue(), EMPTY.children);
        }
        if (value instanceof Double || value instanceof Float) {
            return new Node(((Number) value).doubleValue(), EMPTY.children);
        }
        if (value instanceof String || value instanceof Boolean) {
            return new Node(value, EMPTY.children);
        }
        throw new DatabaseException("Failed to parse node with class " + value.getClass().getName());
    }

    boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    Node child(String key) {
        Node child = children.get(key);
        return child != null ? child : EMPTY;
    }

    Node at(List<String> path, int from) {
        Node node = this;
        for (int i = from; i < path.size() && !node.isEmpty(); i++) {
            node = node.child(path.get(i));
        }
        return node;
    }

    // A copy of this node with path[from..] replaced by node; empty nodes drop out on the way up.
    Node set(List<String> path, int from, Node node) {
        if (from == path.size()) {
            return node;
        }
        String key = path.get(from);
        Node child = child(key).set(path, from + 1, node);
        TreeMap<String, Node> copy = new TreeMap<>(children);
        if (child.isEmpty()) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? EMPTY : new Node(null, copy);
    }

    // Long, Double, String, Boolean, a HashMap of the children's values, or null.
    Object toObject() {
        if (children.isEmpty()) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Node> entry : children.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toObject());
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        Node other = (Node) o;
        return (value == null ? other.value == null : value.equals(other.value)) && children.equals(other.children);
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + children.hashCode();
    }
}
