/*
 * Holds the state of one drawer row: its label, its icon resource id and three flags for
 * selection, notification icon and expand icon. The constructor sets every value, and setters
 * allow each one to change afterwards.
 */
package com.bratador.astifleetmanagement.models;

public class DrawerItem {
	/**
	 * The label and the three flags are package-private, so other classes in this package can
	 * write them without going through the setters.
	 */
	String itemName; // Name of the element
	private int imageId; // Image resource used for the icon
	boolean isClicked, isShowNotificatioIcon, isShowExpandIcon;

	/*********
	 * Constructor to do initializations
	 * 
	 * @param itemName
	 * @param imageId
	 * @param isShowExpandIcon
	 * @param isShowNotificatioIcon
	 * @param isClicked
	 */
	public DrawerItem(String itemName, int imageId, boolean isShowExpandIcon, boolean isShowNotificatioIcon, boolean isClicked) {
		// The constructor takes the flags in the order expand, notification, clicked, not the
		// order in which the fields are declared, so calls must follow the parameter order.
		this.itemName = itemName;
		this.imageId = imageId;
		this.isShowExpandIcon = isShowExpandIcon;
		this.isShowNotificatioIcon = isShowNotificatioIcon;
		this.isClicked = isClicked;
	}

	public int getImageId() {
		return imageId;
	}

	public String getItemName() {
		return itemName;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public boolean isShowExpandIcon() {
		return isShowExpandIcon;
	}

	public boolean isShowNotificatioIcon() {
		return isShowNotificatioIcon;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}


	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setShowExpandIcon(boolean isShowExpandIcon) {
		this.isShowExpandIcon = isShowExpandIcon;
	}


	public void setShowNotificatioIcon(boolean isShowNotificatioIcon) {
		this.isShowNotificatioIcon = isShowNotificatioIcon;
	}


}
