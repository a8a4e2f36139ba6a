/*
 * Unpacks each AAR found in the build folder's aars directory, merging its class jars into the
 * classes folder and copying its resources and manifest under aar-res, then runs a single aapt
 * package over the app's and all AARs' resources. The aapt arguments are built in order: base
 * flags, the app's res folder if present, one -S per AAR res folder, then --extra-packages. An AAR
 * whose "done" marker exists skips both class merging and copying. A nonzero aapt exit throws.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: merges each AAR's classes into target/classes and links the app's and the AARs' resources
 * with aapt into R and target/app.apk. Arguments: the build folder, the framework-res.apk to link against.
 */
public class Aars
{
	public static void main(String[] args) throws Exception
	{
		Path target = Path.of(args[0]);
		Path classes = target.resolve("classes");
		Path resRoot = target.resolve("aar-res");
		Files.createDirectories(classes);
		List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", "src/main/AndroidManifest.xml", "-I", args[1], "-J", target.resolve("generated-sources/r").toString(),
				"-F", target.resolve("app.apk").toString()));
		if (Files.isDirectory(Path.of("src/main/res")))
		{
			command.addAll(List.of("-S", "src/main/res"));
		}
		List<String> packages = new ArrayList<>();
		// listFiles returns null when the aars folder is missing, so the loop then runs over an
		// empty array.
		File[] aars = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
		for (File aar : aars == null ? new File[0] : aars)
		{
			// For example, lib-1.0.aar is unpacked into aar-res/lib-1.0.
			Path out = resRoot.resolve(aar.getName().replace(".aar", ""));
			try (ZipFile zip = new ZipFile(aar))
			{
				// The marker is written only after every entry is handled, so an interrupted
				// unpack is redone on the next run.
				if (!Files.exists(out.resolve("done")))
				{
					for (ZipEntry entry : zip.stream().toList())
					{
						String name = entry.getName();
						if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))
						{
							Unjar(zip.getInputStream(entry), classes);
						}
						else if (!entry.isDirectory() && (name.startsWith("res/") || name.equals("AndroidManifest.xml")))
						{
							Path file = out.resolve(name);
							Files.createDirectories(file.getParent());
							Files.copy(zip.getInputStream(entry), file, StandardCopyOption.REPLACE_EXISTING);
							if (name.startsWith("res/values"))
							{
								// old aapt takes no <id name="x"/> in values files
								String xml = Files.readString(file, StandardCharsets.UTF_8);
								// Turns <id name="x"/> into <item type="id" name="x"/>; the \s*
								// also matches a space before the slash.
								Files.writeString(file, xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"), StandardCharsets.UTF_8);
							}
						}
					}
					// Needed when the AAR has no res or manifest, so the marker can still be
					// written.
					Files.createDirectories(out);
					Files.writeString(out.resolve("done"), "");
				}
			}
			if (Files.isDirectory(out.resolve("res")))
			{
				command.add("-S");
				command.add(out.resolve("res").toString());
				Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
				// Duplicate packages are skipped so each is passed to aapt only once.
				if (m.find() && !packages.contains(m.group(1)))
				{
					packages.add(m.group(1));
				}
			}
		}
		if (!packages.isEmpty())
		{
			command.add("--extra-packages");
			// Packages are colon-separated, for example a.b:c.d, so R classes are generated for
			// each.
			command.add(String.join(":", packages));
		}
		Files.createDirectories(target.resolve("generated-sources/r"));
		// inheritIO sends aapt's output to the build log.
		Process aapt = new ProcessBuilder(command).inheritIO().start();
		if (aapt.waitFor() != 0)
		{
			throw new IllegalStateException("aapt failed");
		}
	}

	/**
	 * Later jars overwrite class files at the same path.
	 */
	static void Unjar(InputStream in, Path classes) throws Exception
	{
		ZipInputStream jar = new ZipInputStream(in);
		for (ZipEntry entry; (entry = jar.getNextEntry()) != null; )
		{
			if (entry.isDirectory() || entry.getName().startsWith("META-INF/") || entry.getName().endsWith("module-info.class"))
			{
				continue;
			}
			Path file = classes.resolve(entry.getName());
			Files.createDirectories(file.getParent());
			// Copying stops at the end of the current entry, so the loop continues with the next
			// one.
			Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
