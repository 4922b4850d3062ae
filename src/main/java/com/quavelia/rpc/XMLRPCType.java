package com.quavelia.rpc;

/**
 * Lets a type convert itself to and from a plain Java object, alongside its XDR form.
 */
public interface XMLRPCType {

	 /**
   	 * abstract method of object types to encode themselves
   	 *
   	 * @return an object containing the value of the fields as a Java Object.
   	 */
	 public abstract Object obj_encode();

	/**
	 * abstract method of object types to de-code themselves
	 *
	 * @param structure Object with the required parameters
	 * @throws RPCError
	 */
	 public abstract void obj_decode(Object structure) throws RPCError;
}
