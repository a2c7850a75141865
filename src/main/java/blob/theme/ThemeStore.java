/*
 * Keeps user themes as .css files whose first rule carries a Devson header comment holding the
 * name, date and base theme name. Saving writes only the rules and properties that differ from the
 * base theme and puts the header on the first rule. Loading a theme for use stacks layers into one
 * parser: the built-in default, then the base theme, then the file itself, resolving after each.
 * Built-in themes are nodes created on every call, read from bundled assets when no file exists on
 * disk. Importing takes a Devson file with a "css" string, writes it into the library folder and
 * loads it like any other theme.
 */
package blob.theme;

import blob.common2.CommonUtil;
import blob.theme2.ThemeRecord;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.file.FileUtils;
import blob.filelibrary.FileLibrary;
import blob.util2.StringUtils;
import blob.settings7.FieldNameSource;
import blob.settings7.Metadata;
import blob.layer.Log2;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.css.CssParser;
import blob.css.CssWriter;
import blob.css.Stylesheet;
import blob.storage2.Storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Objects;

import lombok.SneakyThrows;

public final class ThemeStore extends FileLibrary {
    /**
     * Nothing is cached here: the folder is read on every listing, and the built-in themes are
     * built on every call.
     */
    @Override
    public final void refresh() {
    }

    @Override
    public final String getExtension() {
        return ".css";
    }

    /**
     * Adds the record's base theme name under "base" to the metadata from FileLibrary; createItem
     * reads the same key back, so the two must agree.
     */
    @Override
    public final DevsonObject buildMeta(Metadata value) {
        var record = (ThemeRecord) value;
        var result = super.buildMeta(record);
        result.putString("base", record.content);
        return result;
    }

    @Override
    public final Metadata createItem(String name, long date, String fileName, DevsonObject headers, DevsonObject headerObject) {
        var base = headerObject.getString("base", null);
        return new ThemeRecord(name, date, base);
    }

    /**
     * Theme files live in the "themes" folder of the given storage.
     */
    public ThemeStore(Storage fileStorage) throws IOException {
        super(fileStorage, "themes", new FieldNameSource.DefaultFieldNames());
    }

    public ThemeStore() {}

    /**
     * Returns null with a warning when the file has no "css" string. With now = 42 the file is
     * "import-42.css", since replaceAll turns each run of non-word characters into one dash.
     * Because the result comes from loadFile, imported CSS without a header comment on its first
     * rule also yields null.
     */
    public final ThemeRecord importTheme(File file, long now) throws FileNotFoundException, UnsupportedEncodingException {
        var imported = new Devson().readFile(file);
        var css = imported.getString("css", null);
        if (css == null) {
            Log2.warn("CSS missing");
            return null;
        }
        var name = "import-" + now;
        DateFormat dateFormat = StringUtils.dateFormat;
        var slug = name.replaceAll("\\W+", "-");
        var cssFile = ((Storage) rootDir).file(slug + ".css");
        FileUtils.writeText(cssFile, css);
        return loadFile(cssFile);
    }

    @Override
    @SneakyThrows
    public final ThemeRecord loadFile(File file) throws FileNotFoundException {
        var in = new FileInputStream(file);

        var parser = new CssParser();
        // The parser gets a rule limit of one and keeps comments, because only the first rule's
        // comment is read below.
        parser.ruleLimit = 1;
        parser.keepComments = true;
        Stylesheet doc;
        try {
            doc = parser.parse(in);
        } catch (DevsonException e) {
            // The parse failure comes out as an IOException although the method declares only
            // FileNotFoundException; rethrow's unchecked cast lets it through.
            throw rethrow(new IOException(e));
        }
        if (doc.rules.isEmpty()) {
            Log2.warn("No content found");
            return null;
        }

        // writeTheme stores the header as the first rule's comment, so a file with no comment
        // there is not taken as a theme.
        var comment = doc.rules.get(0).comment;
        if (comment == null) {
            Log2.warn("No header found");
            return null;
        }

        // The header text is parsed with the library's Devson store and handed to loadItem to
        // build the record.
        var header = ((Devson) this.store).parse(comment);
        return (ThemeRecord) loadItem(header, file);
    }

    /**
     * A file not already ending in ".css" is first renamed to its base name plus ".css" and
     * wrapped in a new node with the same record. If the rename fails, only a warning is logged
     * and nothing is written.
     */
    public final void ensureCssExtension(Stylesheet doc, FileNode<ThemeRecord> selectedInfo) throws IOException {
        if (!selectedInfo.file.getName().endsWith(".css")) {
            var oldFile = selectedInfo.file;
            var baseName = FileUtils.getBaseName(oldFile).concat(".css");
            var newFile = new File(oldFile.getParentFile(), baseName);
            var success = oldFile.renameTo(newFile);
            if (!success) {
                Log2.warn("Could not rename file");
                return;
            }
            selectedInfo = new FileNode<>(newFile, selectedInfo.delegate);
        }
        writeTheme(doc, selectedInfo);
    }

    public final FileNode<ThemeRecord> saveNewTheme(Stylesheet doc, String name, String base) throws IOException {
        // The file name is the slug of the display name, so two names with the same slug share one
        // file, and the write below overwrites it.
        var file = ((Storage) rootDir).file(StringUtils.slugify(name) + ".css");
        var info = new ThemeRecord(name, System.currentTimeMillis(), base);
        var selectedInfo = new FileNode<>(file, info);
        writeTheme(doc, selectedInfo);
        return selectedInfo;
    }

    public final void writeTheme(Stylesheet doc, FileNode<ThemeRecord> selectedInfo) throws IOException {
        // A record without a base is given "default.css". That name matches none of the built-in
        // file names, so findTheme returns null and the whole sheet is saved.
        if (selectedInfo.delegate.content == null) {
            selectedInfo.delegate.content = "default.css";
        }

        // The header is built from the record now, after any default base has been filled in
        // above.
        DevsonObject headers = new DevsonObject();
        writeMeta(selectedInfo.delegate, headers);

        Stylesheet documentToSave;
        // Only built-in themes can serve as a base; a user theme name gives null here and the full
        // sheet is saved.
        var baseTheme = findTheme(selectedInfo.delegate.content);
        if (baseTheme != null) {
            documentToSave = new Stylesheet();

            var baseDoc = loadDocument(baseTheme);
            // Each rule of the edited sheet is matched to a base rule whose selector array is
            // equal element by element and in order. For example, ["popup", "menu-item"] matches
            // only that same pair.
            for (var baseRule : doc.rules) {
                var baseSelector = baseRule.selectors;
                var childRuleIndex = -1;
                for (var childRuleIndex2 = 0; childRuleIndex2 < baseDoc.rules.size(); ++childRuleIndex2) {
                    var refRule2 = baseDoc.rules.get(childRuleIndex2);
                    var sameSelectors = true;
                    if (refRule2.selectors.length == baseSelector.length) {
                        for (var i = 0; i < refRule2.selectors.length; ++i) {
                            if (!Objects.equals(refRule2.selectors[i], baseSelector[i])) {
                                sameSelectors = false;
                                break;
                            }
                        }
                    } else {
                        sameSelectors = false;
                    }

                    if (sameSelectors) {
                        childRuleIndex = childRuleIndex2;
                        break;
                    }
                }
                if (childRuleIndex == -1) {
                    // A rule that the base does not have is saved whole.
                    documentToSave.rules.add(baseRule);
                } else {
                    var refRule = baseDoc.rules.get(childRuleIndex);
                    var outputRule = new Stylesheet.Rule(refRule.selectors);
                    var hasDiff = false;
                    var diff = refRule.block.diff(baseRule.block);
                    // A null diff is treated as "no property changed"; otherwise only the changed
                    // values, with the diff's suffix and parent, are kept.
                    if (diff != null) {
                        outputRule.block.values.putAll(diff.values);
                        outputRule.block.suffix = diff.suffix;
                        outputRule.block.parent = diff.parent;
                        hasDiff = true;
                    }
                    // Sub-blocks are paired by suffix. A paired one is saved only when its diff is
                    // non-null, and one missing from the base is saved whole.
                    if (refRule.subBlocks != null && baseRule.subBlocks != null) {
                        outputRule.subBlocks = new ArrayList<>();
                        for (var baseChildRule : baseRule.subBlocks) {
                            var found = false;
                            for (var refChildRule : refRule.subBlocks) {
                                if (refChildRule.suffix.equals(baseChildRule.suffix)) {
                                    found = true;
                                    diff = refChildRule.diff(baseChildRule);
                                    if (diff != null) {
                                        outputRule.subBlocks.add(diff);
                                        hasDiff = true;
                                    }
                                    break;
                                }
                            }
                            if (!found) {
                                outputRule.subBlocks.add(baseChildRule);
                                hasDiff = true;
                            }
                        }
                    } else {
                        // When the base rule has no sub-blocks, all of the edited rule's
                        // sub-blocks are kept.
                        if (baseRule.subBlocks != null) {
                            outputRule.subBlocks = baseRule.subBlocks;
                            hasDiff = true;
                        }
                    }
                    // A rule identical to its base counterpart is left out of the file.
                    if (!hasDiff) {
                        outputRule = null;
                    }
                    if (outputRule != null) {
                        documentToSave.rules.add(outputRule);
                    }
                }
            }
            if (documentToSave.rules.isEmpty()) {
                // need an empty rule, to save header
                var rule = new Stylesheet.Rule("dummy");
                documentToSave.rules.add(rule);
            }
        } else {
            // With no base, the caller's own sheet is written, so it must have at least one rule
            // or get(0) below throws IndexOutOfBoundsException.
            documentToSave = doc;
        }

        // Add header
        var headerRule = documentToSave.rules.get(0);
        headerRule.comment = ((Devson) this.store).writeToString(headers);

        var file = selectedInfo.file;
        // The file is truncated and rewritten as UTF-8.
        try (var fout = new FileOutputStream(file, false)) {
            try (var out = new BufferedWriter(new OutputStreamWriter(fout, StandardCharsets.UTF_8))) {
                CssWriter.write(documentToSave, out);
            }
        }
        // In the no-base case this is the caller's sheet, so clearing the comment keeps the header
        // out of the sheet it still holds.
        headerRule.comment = null; // revert change
    }

    /**
     * A linear search by file name over freshly built built-in nodes; returns null for any other
     * name.
     */
    public static FileNode<ThemeRecord> findTheme(String base) {
        var defaultThemes = defaultThemes();
        for (var child : defaultThemes.children) {
            if (child.file.getName().equals(base)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Builds a new tree of five built-in themes on each call, each dated 0 with no base. selected
     * = true marks them as assets for loadInto, and loadInto relies on the default being child 0.
     */
    public static FolderNode<ThemeRecord> defaultThemes() {
        var root = new FolderNode<ThemeRecord>(null);

        var file = new File("int-default.css");
        var node = new FileNode<>(file, new ThemeRecord("Default", 0, null));
        node.selected = true;
        var rootChildren = root.children;
        rootChildren.add(node);

        file = new File("int-high-contrast.css");
        node = new FileNode<>(file, new ThemeRecord("High Contrast", 0, null));
        node.selected = true;
        rootChildren.add(node);

        file = new File("int-avantis.css");
        node = new FileNode<>(file, new ThemeRecord("Avantis", 0, null));
        node.selected = true;
        rootChildren.add(node);

        file = new File("int-solarized-dark.css");
        node = new FileNode<>(file, new ThemeRecord("Solarized Dark", 0, null));
        node.selected = true;
        rootChildren.add(node);

        file = new File("int-bubble.css");
        node = new FileNode<>(file, new ThemeRecord("Bubble", 0, null));
        node.selected = true;
        rootChildren.add(node);

        return root;
    }

    /**
     * A single parser accumulates every layer, and the combined sheet is resolved once more before
     * it is returned.
     */
    public static Stylesheet loadDocument(FileNode<ThemeRecord> theme) throws IOException {
        var doc = new CssParser();
        loadInto(theme, doc);
        try {
            doc.sheet.resolveAll();
        } catch (DevsonException e) {
            throw new IOException(e);
        }
        return doc.sheet;
    }

    public static void loadInto(FileNode<ThemeRecord> selectedInfo, CssParser doc) throws IOException {
        var base = selectedInfo.delegate.content;
        // Every theme other than the default node is layered on the default first. With base
        // "int-bubble.css", the order is default, then the bubble layer (which loads default again
        // itself), then the file.
        var defaultTheme = defaultThemes().children.get(0);
        if (!defaultTheme.equals(selectedInfo)) {
            loadInto(defaultTheme, doc);
        }

        // A base equal to the default's file name is skipped, since the default was already
        // layered above.
        if (base != null && !base.equals(defaultTheme.file.getName())) {
            var baseTheme = findTheme(base);

            if (baseTheme != null) {
                loadInto(baseTheme, doc);
            }
        }

        InputStream in;
        // A built-in node with no file on disk is read from the bundled "themes/" asset of the
        // same name.
        if (selectedInfo.selected && !selectedInfo.file.exists()) {
            in = CommonUtil.environment.openAsset("themes/" + selectedInfo.file.getName());
        } else {
            in = new FileInputStream(selectedInfo.file);
        }
        try {
            try (var reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                try {
                    doc.parseReader(reader);
                } catch (CssParser.ParseException ignore) { }

                // Each layer is resolved before the next one is parsed into the same parser.
                doc.sheet.resolveAll();
            }
        } catch (DevsonException e) {
            throw new IOException(e);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown here with no checked-exception
        // declaration. The RuntimeException return type only lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }
}
