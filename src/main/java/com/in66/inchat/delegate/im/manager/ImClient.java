package com.in66.inchat.delegate.im.manager;

import android.content.Context;

public class ImClient {
	private static ImClient client;
	private ImClient(){}
	public static ImClient getInstance(){
		if(client == null){
			client = new ImClient();
		}
		return client;
	}
	
	public GroupManager groupManager;
	public UserManager userManager;
	public ChatManager chatManager;
	
	/**
	 * Must run before any manager field is read, because all three are null until then. The
	 * managers receive the application context.
	 */
	public void init(Context context){
		chatManager = new ChatManager(context.getApplicationContext());
		groupManager = new GroupManager(context.getApplicationContext());
		userManager = new UserManager(context.getApplicationContext());
	}
}
