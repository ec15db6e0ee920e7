/*
 * Builds the Quartz support supplier and stores it under "proxykey79" for later tasks. deploy_0
 * loads the Quartz build-time and runtime mappings, both under "quarkus.quartz", and passes them
 * to a QuartzRecorder. This task reads nothing from the context, so its order depends only on
 * which tasks consume that key.
 */
package io.quarkus.runner.recorded;

import io.quarkus.quartz.runtime.QuartzRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class QuartzProcessor$quartzSupportBean959612641 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("QuartzProcessor.quartzSupportBean");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		io.quarkus.quartz.runtime.QuartzBuildTimeConfig quartzBuildTimeConfig = (io.quarkus.quartz.runtime.QuartzBuildTimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.quartz.runtime.QuartzBuildTimeConfig.class,
						"quarkus.quartz");
		io.quarkus.quartz.runtime.QuartzRuntimeConfig quartzRuntimeConfig = (io.quarkus.quartz.runtime.QuartzRuntimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.quartz.runtime.QuartzRuntimeConfig.class, "quarkus.quartz");
		// Only the runtime config is wrapped; the build-time config goes to the constructor
		// unwrapped.
		io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(quartzRuntimeConfig);

		QuartzRecorder quartzRecorder = new QuartzRecorder(quartzBuildTimeConfig, runtimeValue);
		// The three arguments are fixed here: an empty Optional, null and a new empty HashSet, so
		// no context values feed this call.
		context.putValue("proxykey79",
				quartzRecorder.quartzSupportSupplier(java.util.Optional.empty(), null, new java.util.HashSet()));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
