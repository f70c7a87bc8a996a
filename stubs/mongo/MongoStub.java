// Stand-in for the MongoDB server that stores the attachments (no MongoDB server can be had here).
// It hands on to mongo-java-server with its in-memory backend, listening on 127.0.0.1.
// Run: java -cp <test classpath> stubs/mongo/MongoStub.java [port]   (default 27017; see run.sh)

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStub {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
