package com.in66.inchat.delegate.im.manager;

import android.content.Context;

import com.in66.inchat.delegate.longconnection.MsgServiceClient;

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
	public MsgServiceClient msgServiceClient;
	
	/**
	 * Must run before any manager field is read, because they are null until then. The
	 * managers receive the application context. It also binds the chat service through
	 * MsgServiceClient, which starts the long connection once logged in.
	 */
	public void init(Context context){
		chatManager = new ChatManager(context.getApplicationContext());
		groupManager = new GroupManager(context.getApplicationContext());
		userManager = new UserManager(context.getApplicationContext());
		msgServiceClient = new MsgServiceClient(context.getApplicationContext());
		msgServiceClient.connect();
	}
}
