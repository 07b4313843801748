// Stand-in for Umeng's update SDK dialog listener: told which button of the update dialog was pressed.
package com.umeng.update;

public interface UmengDialogButtonListener {

	/**
	 * @param status 5 when the user accepts the update, 6 when the user declines it
	 */
	void onClick(int status);
}
