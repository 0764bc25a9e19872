/*
 * Runs the contact detail screen's failure callback for a named API call, either user info or add
 * friend. Any other name does nothing.
 */
package com.obvovia.bll.contact;

class ContactDetailApiRunnable implements Runnable{
	final ContactDetailAct activity;
	private final String apiName;
	
	ContactDetailApiRunnable(ContactDetailAct act,String apiName){
        this.activity = act;
        this.apiName = apiName;
	}
	
	@Override
	public void run(){
		if(apiName.equals("api.users.getUserInfo")){
			activity.onUserInfoFailed();
		}else if(apiName.equals("api.relations.friend")){
			activity.onAddFriendFailed();
		}
		
	}
}
