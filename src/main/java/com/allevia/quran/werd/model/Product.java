package com.allevia.quran.werd.model;

/**
 * One zikr row: its text and how many times it is said.
 */
public class Product {
    public int id;
    public String name;
    /**
     * How many times the text in name is said.
     */
    public int counter;

    /**
     * Stores the values as given; nothing checks the id, name or counter.
     */
    public Product(int id, String name, int counter) {
        this.id = id;
        this.name = name;
        this.counter = counter;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCounter() {
        return counter;
    }
}
