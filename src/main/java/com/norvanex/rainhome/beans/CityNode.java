/*
 * A node in a tree of cities with a label, a value and child nodes; toString returns the label, so
 * string conversion shows the node's name.
 */
package com.norvanex.rainhome.beans;

import java.util.List;

public class CityNode {
    private String label;
    private List<CityNode> children;
    private String value;

    public List<CityNode> getChildren() {
        return children;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
