/*
 * Registers shutdown listeners with a ShutdownRecorder built from the "quarkus.shutdown" mapping.
 * The list contains a new ShutdownReadinessListener followed by the values stored under
 * "proxykey131" and "proxykey415", so the tasks that store those keys must run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ShutdownListenerBuildStep$setupShutdown1533204416 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		io.quarkus.runtime.shutdown.ShutdownConfig shutdownConfig = (io.quarkus.runtime.shutdown.ShutdownConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class, "quarkus.shutdown");
		io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(shutdownConfig);

		io.quarkus.runtime.shutdown.ShutdownRecorder shutdownRecorder = new io.quarkus.runtime.shutdown.ShutdownRecorder(
				runtimeValue);
		// The initial capacity of 3 matches the three add calls, so the list never resizes.
		java.util.List list = new java.util.ArrayList(3);
		// Entries are added in a fixed order: the readiness listener first, then the two context
		// values, and the list keeps that order.
		io.quarkus.smallrye.health.runtime.ShutdownReadinessListener shutdownReadinessListener = new io.quarkus.smallrye.health.runtime.ShutdownReadinessListener();
		((java.util.List<Object>) list).add(shutdownReadinessListener);
		Object value = context.getValue("proxykey131");
		((java.util.List<Object>) list).add(value);
		Object value1 = context.getValue("proxykey415");
		((java.util.List<Object>) list).add(value1);
		// The flag is fixed at false, and the recorder receives this exact list instance.
		shutdownRecorder.setListeners(list, (boolean) false);

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
