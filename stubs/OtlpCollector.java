// Stand-in for an OpenTelemetry collector, for seeing the service's telemetry on this machine; not a real
// collector. It receives OTLP over HTTP (protobuf) on /v1/traces, /v1/metrics and /v1/logs, decodes it
// with opentelemetry-proto and prints each span's name, each metric's name and each log record's body.
// Start: mvn -q -f stubs/pom.xml package && java -cp 'stubs/target/lib/*' stubs/OtlpCollector.java [port]   (default 4318)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import io.opentelemetry.proto.collector.logs.v1.ExportLogsServiceRequest;
import io.opentelemetry.proto.collector.metrics.v1.ExportMetricsServiceRequest;
import io.opentelemetry.proto.collector.trace.v1.ExportTraceServiceRequest;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPInputStream;

public class OtlpCollector {

    interface Printer {
        void print(InputStream body) throws IOException;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4318;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v1/traces", receiver(body -> ExportTraceServiceRequest.parseFrom(body).getResourceSpansList()
                .forEach(r -> r.getScopeSpansList().forEach(s -> s.getSpansList()
                        .forEach(span -> System.out.println("span: " + span.getName()))))));
        server.createContext("/v1/metrics", receiver(body -> ExportMetricsServiceRequest.parseFrom(body).getResourceMetricsList()
                .forEach(r -> r.getScopeMetricsList().forEach(s -> s.getMetricsList()
                        .forEach(metric -> System.out.println("metric: " + metric.getName()))))));
        server.createContext("/v1/logs", receiver(body -> ExportLogsServiceRequest.parseFrom(body).getResourceLogsList()
                .forEach(r -> r.getScopeLogsList().forEach(s -> s.getLogRecordsList()
                        .forEach(log -> System.out.println("log: " + log.getBody().getStringValue()))))));
        server.start();
        System.out.println("OTLP collector stand-in on http://localhost:" + port);
    }

    static HttpHandler receiver(Printer printer) {
        return (HttpExchange exchange) -> {
            try (InputStream body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                printer.print(body);
                exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
                exchange.sendResponseHeaders(200, -1);
            } catch (IOException e) {
                System.out.println("unreadable export: " + e.getMessage());
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        };
    }
}
