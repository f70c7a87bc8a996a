/*
 * Jackson serializer that writes a Date as "yyyy-MM-dd HH:mm:ss" text in the JVM default time
 * zone.
 */
package framework.web.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * 日期时间输出为 yyyy-MM-dd HH:mm:ss.
 */
public class DateTime2JsonSerializer extends JsonSerializer<Date> {

	@Override
	public void serialize(Date value, JsonGenerator generator, SerializerProvider provider) throws IOException {
		// A new SimpleDateFormat per call, since one instance must not be shared between threads.
		generator.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
	}
}
