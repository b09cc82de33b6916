/*
 * Holds two helpers. One closes the current activity when it is one of five listed screens. The
 * other names an LED colour from an instruction's RGB values.
 */
package com.cyritro.method;

import com.cyritro.activity.MyApplication;
import com.cyritro.entity.Instruct;

public class ShortcutClass {
	MyApplication application = MyApplication.getInstance();

	/**
	 * 如果当前处于指定界面，就结束当前的Activity
	 */
	public void isBall_Mode(){
		// Runs only when the application holds a base activity. Any other current screen falls to
		// the default case and stays open.
		if(application.getBaseActivity()!=null){
			switch (application.getActivity()) {
			case MyApplication.ABOUTACTIVITY:
			case MyApplication.GAMEFREEBALLACTIVITY:
			case MyApplication.GAMEPIANOACTIVITY:
			case MyApplication.GAMEGOLFACTIVITY:
			case MyApplication.MUSICLISTACTIVITY:
				application.getBaseActivity().finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 判断灯颜色
	 * @param instruct 
	 */
	public  String isLed(Instruct instruct) {
		// Only five exact RGB triples get a name. Example: (255,255,0) gives "yellow", while
		// (254,0,0) or white returns the empty string.
		String led="";
		if(instruct.getRed()==255&&(
				instruct.getGreen()==0&&instruct.getBlue()==0
				)){
			led="red";
		}else if(instruct.getRed()==255&&
				(instruct.getGreen()==255&&instruct.getBlue()==0)){
			led="yellow";
		}else if(instruct.getRed()==0&&
				(instruct.getGreen()==255&&instruct.getBlue()==0
				)){
			led="green";
		}else if(instruct.getRed()==0&&(
				instruct.getGreen()==0&&instruct.getBlue()==255
				)){
			led="blue";
		}else if(instruct.getRed()==255&&(
				instruct.getGreen()==0&&instruct.getBlue()==255
				)){
			led="purple";
		}
		return led;
	}
	
}
