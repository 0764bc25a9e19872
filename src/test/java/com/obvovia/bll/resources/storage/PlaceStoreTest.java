package com.obvovia.bll.resources.storage;

import static org.junit.Assert.assertEquals;

import com.obvovia.AppTestBase;
import com.obvovia.model.Place;

import java.util.List;

import org.junit.Test;

public class PlaceStoreTest extends AppTestBase {
	static Place place(String id, String name, double lon, double lat) {
		Place p = new Place();
		p.setId(id);
		p.setName(name);
		p.setAddress(name + "路1号");
		p.setCity("010-1234");
		p.setLongitude(lon);
		p.setLatitude(lat);
		return p;
	}

	@Test
	public void aRevisitedPlaceMovesToTheTopOnceAndHistoryIsPerUser() {
		PlaceStore store = new PlaceStore();
		Place a = place("a1", "甲", 116.41, 39.91), b = place("b2", "乙", 116.42, 39.92);
		store.savePlace(a, "u1");
		store.savePlace(b, "u1");
		store.savePlace(a, "u1");
		store.savePlace(b, "u2");
		List mine = store.listPlaces("u1");
		assertEquals(2, mine.size());
		assertEquals("甲", ((Place) mine.get(0)).getName());
		assertEquals("a1", ((Place) mine.get(0)).getId());
		assertEquals(116.41, ((Place) mine.get(0)).getLongitude(), 1e-9);
		assertEquals("乙", ((Place) mine.get(1)).getName());
		assertEquals(1, store.listPlaces("u2").size());

		for (int i = 0; i < 25; i++) {
			store.savePlace(place("p" + i, "丙" + i, 116 + i / 100.0, 39.9), "u1");
		}
		List recent = store.listPlaces("u1");
		assertEquals(20, recent.size());
		assertEquals("丙24", ((Place) recent.get(0)).getName());
	}
}
