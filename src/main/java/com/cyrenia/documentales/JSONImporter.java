/*
 * Streams a JSON array of video objects into SQLite with gson's JsonReader. Each object is read
 * completely before its video is inserted through VideoDB. Tags and categories are resolved by
 * name to existing or new rows, and items are inserted as they are read. The reader is a shared
 * field walked by nested methods, and each method consumes exactly the tokens of one value. So
 * each method may be called only when the reader is positioned at the value it expects. A
 * VIDEO_ADDED broadcast reports progress after every tenth video.
 */
package com.cyrenia.documentales;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.stream.JsonReader;
import com.cyrenia.documentales.models.Category;
import com.cyrenia.documentales.models.CategoryDB;
import com.cyrenia.documentales.models.Item;
import com.cyrenia.documentales.models.ItemDB;
import com.cyrenia.documentales.models.Tag;
import com.cyrenia.documentales.models.TagDB;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.models.VideoDB;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JSONImporter {
    private Context mContext;
    private SQLiteDatabase db;
    private JsonReader jsonReader;

    public static void importFromStream(Context context, SQLiteDatabase db, InputStream is) throws IOException {
        // The InputStreamReader has no explicit charset, so bytes are decoded with the platform
        // default.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));

        JSONImporter jsonImporter = new JSONImporter(context, db, jsonReader);
        jsonImporter.importData();

        // Closing the JsonReader also closes the wrapped reader and stream.
        jsonReader.close();
    }

    private JSONImporter(Context context, SQLiteDatabase db, JsonReader jsonReader) {
        mContext = context;
        this.db = db;
        this.jsonReader = jsonReader;
    }

    private void importData() throws IOException {
        // Counts videos imported so far, and becomes the "count" extra in progress broadcasts.
        int i = 0;

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            importVideo();

            /* send broadcast every 10 videos inserted for showing progress */
            i++;
            // With 25 videos, broadcasts go out at 10 and 20; the last 5 are never reported, and
            // an array of fewer than 10 sends none.
            if ((i % 10) == 0) {
                Intent intent = new Intent(BroadcastMessages.VIDEO_ADDED);
                intent.putExtra("count", i);
                mContext.sendBroadcast(intent);
            }
        }
        jsonReader.endArray();
    }

    private void importVideo() throws IOException {
        Video video = new Video();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            jsonReader.peek();
            String name = jsonReader.nextName();

            if (name.equals("A\u00f1o")) {
                video.year = jsonReader.nextString();
            } else if (name.equals("Duraci\u00f3n")) {
                video.duration = jsonReader.nextString();
            } else if (name.equals("Audio")) {
                video.audio = jsonReader.nextString();
            } else if (name.equals("Subtitulos")) {
                video.subtitles = jsonReader.nextString();
            } else if (name.equals("Sinopsis")) {
                video.setSinopsis(jsonReader.nextString());
            } else if (name.equals("title")) {
                video.title = jsonReader.nextString();
            } else if (name.equals("provider")) {
                video.provider= jsonReader.nextString();
            } else if (name.equals("Director")) {
                video.director = jsonReader.nextString();
            } else if (name.equals("Sitio Web del Documental")) {
                video.site = jsonReader.nextString();
            } else if (name.equals("image")) {
                video.image = jsonReader.nextString();
            } else if (name.equals("url")) {
                video.url = jsonReader.nextString();
            } else if (name.equals("thumbnail")) {
                video.thumbnail = jsonReader.nextString();
            } else if (name.equals("Etiquetas")) {
                // importTags, importItems and importCategories each expect an array here; any
                // other token makes beginArray throw and aborts the whole import.
                video.tags = importTags();
            } else if (name.equals("items")) {
                video.items = importItems();
            } else if (name.equals("categories")) {
                video.categories = importCategories();
            } else {
                /* unknown field: consume its value */
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        // Insertion waits until endObject, so every tag, category and item row already exists when
        // the video row is written.
        VideoDB.insert(db, video);
    }

    private ArrayList<Tag> importTags() throws IOException {
        ArrayList<Tag> tags= new ArrayList<Tag>();

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Tag tag = importTag();
            tags.add(tag);
        }
        jsonReader.endArray();

        return tags;
    }

    private Tag importTag() throws IOException {
        Tag tag = new Tag();
        // Each array element is read as a bare string; an object or nested array here makes
        // nextString throw.
        tag.name = jsonReader.nextString();

        // The object returned by the lookup replaces the local one, so the video refers to the
        // stored row.
        return TagDB.getByNameOrCreate(db, tag);
    }

    private ArrayList<Category> importCategories() throws IOException {
        ArrayList<Category> categories = new ArrayList<Category>();

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Category category = importCategory();
            categories.add(category);
        }
        jsonReader.endArray();

        return categories;
    }

    private Category importCategory() throws IOException {
        Category category = new Category();
        // Same pattern as tags: the name comes from a bare string and is resolved through the
        // database, so duplicate names share a row.
        category.name = jsonReader.nextString();

        return CategoryDB.getByNameOrCreate(db, category);
    }

    private ArrayList<Item> importItems() throws IOException {
        ArrayList<Item> items = new ArrayList<Item>();

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            Item item= importItem();
            items.add(item);
        }
        jsonReader.endArray();

        return items;
    }

    /**
     * Only "url" and "image" are kept and other keys are skipped. Each item is inserted as soon as
     * its object ends, which is before its parent video is inserted.
     */
    private Item importItem() throws IOException {
        Item item = new Item();

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();

            if (name.equals("url")) {
                item.url = jsonReader.nextString();
            } else if (name.equals("image")) {
                item.image = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        return ItemDB.insert(db, item);
    }
}
