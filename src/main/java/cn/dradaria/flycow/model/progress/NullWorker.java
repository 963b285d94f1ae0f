/*
 * Placeholder progress worker that always reports 0 and names itself in toString; with the
 * no-argument constructor the name stays null and prints as "NullWorker:null".
 */
package cn.dradaria.flycow.model.progress;

import cn.dradaria.flycow.controller.client.IProgressWorker;

public class NullWorker implements IProgressWorker {

	String name;
	
	public NullWorker(String string) {
		name = string;
	}
	
	public NullWorker() {
	}

	@Override
	public float progress() {
		return 0;
	}

	@Override
	public String toString() {
		return "NullWorker:"+name;
	}
}
