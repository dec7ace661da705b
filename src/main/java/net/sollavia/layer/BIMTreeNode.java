/*
 * Holds one node of a component tree: an id, a name, an integer state, caller-attached user data,
 * a parent link and a list of children. Outside callers can only read these and attach user data.
 * The setters and clear are package-private, so only this package builds and changes the tree.
 */
package net.sollavia.layer;

import java.util.ArrayList;

/**
 * 构件树
 */
public final class BIMTreeNode {

	private int             m_id;
	private String          m_name;
	private int             m_state;
	private Object          m_userData;

	private BIMTreeNode     parent;
	private ArrayList<BIMTreeNode> m_children;

	BIMTreeNode(int id, String name, int state) {
		m_id = id;
		m_name = name;
		m_state = state;
	}


	public void setUserData(Object data) {
		m_userData = data;
	}

	public Object getUserData() {
		return m_userData;
	}

	public int getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public int getState() {
		return m_state;
	}

	public ArrayList<BIMTreeNode> getChildren() {
		return m_children;
	}

	public BIMTreeNode getParent() {
		return parent;
	}


	void setId(int id) {
		m_id = id;
	}

	void setName(String name) {
		m_name = name;
	}

	void setState(int state) {
		m_state = state;
	}

	void setChildren(ArrayList<BIMTreeNode> children) {
		m_children = children;
	}

	void setParent(BIMTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * Resets id, state and name and drops the child list, but leaves the parent link and the user
	 * data as they are.
	 */
	void clear() {
		m_state = 0;
		m_id = 0;
		m_name = "";
		m_children = null;
	}
}
