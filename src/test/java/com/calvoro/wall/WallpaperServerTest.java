package com.calvoro.wall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServerTest {
    static List<WallPaperSourceBean.RecordsBean> page(String query) throws Exception {
        String json = new String(TestServer.get("wallpapers?paperId=1&listType=0&" + query), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, WallPaperSourceBean.class).getRecords();
    }

    static List<String> ids(String query) throws Exception {
        List<String> ids = new ArrayList<>();
        for (WallPaperSourceBean.RecordsBean record : page(query)) ids.add(record.getId());
        return ids;
    }

    @Test
    public void pagesByTypeOffsetAndSizeAndServesTheirFiles() throws Exception {
        TestServer.start();
        // records.tsv: 25 records, the videos are 2, 5, 10, 15, 20, 25; the type filter comes before the cut
        assertEquals(List.of("1", "3"), ids("wallpaperType=0&offset=0&size=2"));
        assertEquals(List.of("5"), ids("wallpaperType=1&offset=1&size=1"));
        assertEquals(List.of("24", "25"), ids("wallpaperType=-1&offset=23&size=10"));
        assertEquals(List.of(), ids("wallpaperType=1&offset=6&size=10"));

        for (WallPaperSourceBean.RecordsBean record : page("wallpaperType=-1&offset=0&size=10")) {
            String name = record.getSourceUrl().substring(record.getSourceUrl().lastIndexOf('/') + 1);
            assertEquals(TestServer.baseUrl() + "files/" + name, record.getSourceUrl());
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files", name)), TestServer.get("files/" + name));
        }
        assertThrows(FileNotFoundException.class, () -> TestServer.get("files/missing.mp4"));
    }
}
