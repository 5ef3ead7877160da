/*
 * Process-wide singleton that maps a protocol name to its handler. Only "http" is registered,
 * backed by one HttpConnector, and getHandler returns null for any other name.
 */
package com.galvetia.hsmart.core.comm;

import java.util.HashMap;

public final class ProtocolRegistry {
	
	private static final String HTTP = "http";
	
	private final static ProtocolRegistry instance = new ProtocolRegistry();
	
	private final HashMap handlers;
	{
		// The instance initializer runs while the static instance is built, so the map is filled
		// before getInstance can return it.
		handlers = new HashMap();
		handlers.put(HTTP, new HttpConnector());
	}

	
	private ProtocolRegistry() {
	}
	
	public final Protocol getHandler(String type){
		return (Protocol)this.handlers.get(type);

	}

	public final static ProtocolRegistry getInstance(){
		return instance;
	}
}
