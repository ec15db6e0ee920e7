/*
 * Creates the scheduler context from the "quarkus.scheduler" mapping and stores it under
 * "proxykey82". deploy_0 reads no values from the context.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.scheduler.runtime.SchedulerRecorder;

public class SchedulerProcessor$build1437647741 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("SchedulerProcessor.build");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		io.quarkus.scheduler.runtime.SchedulerConfig schedulerConfig = (io.quarkus.scheduler.runtime.SchedulerConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.scheduler.runtime.SchedulerConfig.class, "quarkus.scheduler");

		SchedulerRecorder schedulerRecorder = new SchedulerRecorder(schedulerConfig);
		// The arguments are fixed: a new empty ArrayList, false, and the string "QUARTZ".
		context.putValue("proxykey82", schedulerRecorder
				.createContext(new java.util.ArrayList(), (boolean) false, "QUARTZ"));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
