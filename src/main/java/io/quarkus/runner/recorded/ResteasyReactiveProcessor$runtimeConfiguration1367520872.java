/*
 * Builds the REST server runtime configuration and stores it under "proxykey406". The
 * configureHandlers task later reads that key, so this task must run first. deploy_0 reads the
 * "quarkus.rest" and "quarkus.http" mappings and wraps each in a RuntimeValue. It then passes the
 * RuntimeValue under "proxykey397" to the recorder's runtimeConfiguration.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRuntimeRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyReactiveProcessor$runtimeConfiguration1367520872 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("ResteasyReactiveProcessor.runtimeConfiguration");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig resteasyReactiveServerRuntimeConfig = (io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(
						io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveServerRuntimeConfig.class,
						"quarkus.rest");
		io.quarkus.vertx.http.runtime.VertxHttpConfig vertxHttpConfig = (io.quarkus.vertx.http.runtime.VertxHttpConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
		// runtimeValue wraps the REST config and runtimeValue1 the HTTP config, matching the
		// constructor's parameter order below.
		io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(resteasyReactiveServerRuntimeConfig);
		io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(vertxHttpConfig);

		ResteasyReactiveRuntimeRecorder resteasyReactiveRuntimeRecorder = new ResteasyReactiveRuntimeRecorder(runtimeValue,
				runtimeValue1);
		// Only the returned configuration object is stored; the recorder itself is discarded after
		// this call.
		context.putValue("proxykey406",
				resteasyReactiveRuntimeRecorder
						.runtimeConfiguration((io.quarkus.runtime.RuntimeValue) context.getValue("proxykey397")));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
