/*
 * Registers one static-init synthetic bean. The Supplier under proxykey75 is wrapped by
 * ArcRecorder.createFunction and saved as proxykey97. It is then read back into a single-entry map
 * keyed by the JacksonSupport identifier, and that map goes to initStaticSupplierBeans with an
 * empty second map. deploy only names the step and forwards an empty array that deploy_0 ignores.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    public SyntheticBeansProcessor$initStatic1190120725() {
    }

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        Object[] args = $quarkus$createArray();
        deploy_0(startupContext, args);
    }

    public void deploy_0(StartupContext startupContext, Object[] args) {
        ArcRecorder recorder = new ArcRecorder();
        // Throws ClassCastException if proxykey75 holds anything other than a Supplier.
        startupContext.putValue("proxykey97", recorder.createFunction((Supplier) startupContext.getValue("proxykey75")));
        HashMap hashMap = new HashMap();
        Object value = startupContext.getValue("proxykey97");
        hashMap.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", value);
        HashMap hashMap2 = new HashMap();
        recorder.initStaticSupplierBeans(hashMap, hashMap2);
    }

    public Object[] $quarkus$createArray() {
        Object[] array = new Object[0];
        return array;
    }
}
