/*
 * Represents one node of a tree: nodeId, nodeName, nodeLevel and parentId strings, plus a nextExp
 * list of child nodes of the same type. Nothing keeps parentId consistent with the node that lists
 * this one in its nextExp; both links are only as correct as the code that fills them.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class CycleNodeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String parentId;
    private String nodeId;
    private String nodeLevel;
    private String nodeName;
    /**
     * The setter stores the given list reference. The field is null when a node has no list set.
     */
    private List<CycleNodeBean> nextExp;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeLevel(String nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public List<CycleNodeBean> getNextExp() {
        return nextExp;
    }

    public void setNextExp(List<CycleNodeBean> nextExp) {
        this.nextExp = nextExp;
    }
}
