/*
 * Builds an OpenTelemetry metric exporter and stores it in the StartupContext under "proxykey94".
 * It follows the same path as the log record task: deploy sets the step name, and deploy_0 loads
 * the build config, the runtime config and the OTLP exporter config, then constructs an
 * OTelExporterRecorder. The recorder reads the Supplier under "proxykey59", so whichever task
 * stores that value has to run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.opentelemetry.runtime.exporter.otlp.OTelExporterRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class OtlpExporterProcessor$createMetricsExporterProcessor1874862656 implements StartupTask {

	@Override
	public void deploy(StartupContext context) {
		context.setCurrentBuildStepName("OtlpExporterProcessor.createMetricsExporterProcessor");
		deploy_0(context, $quarkus$createArray());
	}

	public void deploy_0(StartupContext context, Object[] $quarkus$args) {
		// The build config is passed to the recorder as it is, while the two runtime mappings are
		// wrapped in RuntimeValue first.
		io.quarkus.opentelemetry.runtime.config.build.OTelBuildConfig oTelBuildConfig = (io.quarkus.opentelemetry.runtime.config.build.OTelBuildConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(io.quarkus.opentelemetry.runtime.config.build.OTelBuildConfig.class,
						"quarkus.otel");
		io.quarkus.opentelemetry.runtime.config.runtime.OTelRuntimeConfig oTelRuntimeConfig = (io.quarkus.opentelemetry.runtime.config.runtime.OTelRuntimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(
						io.quarkus.opentelemetry.runtime.config.runtime.OTelRuntimeConfig.class,
						"quarkus.otel");
		io.quarkus.opentelemetry.runtime.config.runtime.exporter.OtlpExporterRuntimeConfig otlpExporterRuntimeConfig = (io.quarkus.opentelemetry.runtime.config.runtime.exporter.OtlpExporterRuntimeConfig) ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider
				.getConfig()).getConfigMapping(
						io.quarkus.opentelemetry.runtime.config.runtime.exporter.OtlpExporterRuntimeConfig.class,
						"quarkus.otel.exporter.otlp");
		io.quarkus.runtime.RuntimeValue runtimeValue = new io.quarkus.runtime.RuntimeValue(otlpExporterRuntimeConfig);
		io.quarkus.runtime.RuntimeValue runtimeValue1 = new io.quarkus.runtime.RuntimeValue(oTelRuntimeConfig);

		// The argument order is build config, OTel runtime config (runtimeValue1), then exporter
		// config (runtimeValue).
		OTelExporterRecorder oTelExporterRecorder = new OTelExporterRecorder(oTelBuildConfig, runtimeValue1, runtimeValue);
		// The context entry holds the recorder's return value, not the recorder itself.
		context.putValue("proxykey94",
				oTelExporterRecorder.createMetricExporter((java.util.function.Supplier) context.getValue("proxykey59")));

	}

	public Object[] $quarkus$createArray() {
		return new Object[] {};
	}
}
