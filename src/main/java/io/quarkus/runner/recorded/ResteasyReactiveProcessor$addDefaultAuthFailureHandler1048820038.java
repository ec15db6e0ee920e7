/*
 * Asks a no-argument ResteasyReactiveRecorder for the default auth failure handler, built from the
 * RuntimeValue stored under "proxykey397" with the flag set to true. The result is stored under
 * "proxykey412".
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyReactiveProcessor$addDefaultAuthFailureHandler1048820038 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("ResteasyReactiveProcessor.addDefaultAuthFailureHandler");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {

		ResteasyReactiveRecorder resteasyReactiveRecorder = new ResteasyReactiveRecorder();
		context.putValue("proxykey412",
				resteasyReactiveRecorder.defaultAuthFailureHandler(
						(io.quarkus.runtime.RuntimeValue) context.getValue("proxykey397"), (boolean) true));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
