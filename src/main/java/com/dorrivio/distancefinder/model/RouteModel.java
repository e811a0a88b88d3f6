/*
 * Holds a routes response as plain Serializable beans, so a whole RouteModel, with its routes,
 * legs, steps and locations, can travel as one intent extra. A RouteModel has a status and a list
 * of Route objects. Each Route holds Leg objects, and each Leg holds Step objects; both Leg and
 * Step carry start and end Loc values plus distance and duration as TextValue pairs. Getters
 * return fields as they are, so every list or object is null until its setter runs. Besides the
 * toString methods, the only logic is isSuccess and Loc.toLocation.
 */
package com.dorrivio.distancefinder.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class RouteModel implements Serializable{

    /**
     * Read through routes.get(0) by RouteActivity. It is null until setRoutes runs, and an empty
     * list sends RouteActivity to its empty view.
     */
    private ArrayList<Route> routes;
    private String status;

    public ArrayList<Route> getRoutes() {
        return routes;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only for the exact, case-sensitive status "OK". A null status gives false rather than
     * throwing, because equals is called on the literal; "ok" or any other text also gives false.
     */
    public  boolean isSuccess(){
        return "OK".equals(getStatus());
    }
    public void setRoutes(ArrayList<Route> routes) {
        this.routes = routes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RouteModel{");
        sb.append("routes=").append(routes);
        sb.append(", status='").append(status).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * One leg of a route: its start and end addresses and locations, its totals, and the ordered
     * steps that RouteActivity lists.
     */
    public static class Leg implements Serializable{
        private TextValue distance;
        private TextValue duration;
        private String end_address;
        private String start_address;

        /**
         * onNavigation reads these two values as the ends of its maps link.
         */
        private Loc start_location;
        private Loc end_location;

        /**
         * The rows of RouteActivity's adapter; the size of this list is its item count.
         */
        private ArrayList<Step> steps;

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }

        public String getEnd_address() {
            return end_address;
        }

        public Loc getEnd_location() {
            return end_location;
        }

        public String getStart_address() {
            return start_address;
        }

        public Loc getStart_location() {
            return start_location;
        }

        public ArrayList<Step> getSteps() {
            return steps;
        }

        public void setDistance(TextValue distance) {
            this.distance = distance;
        }

        public void setDuration(TextValue duration) {
            this.duration = duration;
        }

        public void setEnd_address(String end_address) {
            this.end_address = end_address;
        }

        public void setEnd_location(Loc end_location) {
            this.end_location = end_location;
        }

        public void setStart_address(String start_address) {
            this.start_address = start_address;
        }

        public void setStart_location(Loc start_location) {
            this.start_location = start_location;
        }

        public void setSteps(ArrayList<Step> steps) {
            this.steps = steps;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Leg{");
            sb.append("distance=").append(distance);
            sb.append(", duration=").append(duration);
            sb.append(", end_address='").append(end_address).append('\'');
            sb.append(", start_address='").append(start_address).append('\'');
            sb.append(", start_location=").append(start_location);
            sb.append(", end_location=").append(end_location);
            sb.append(", steps=").append(steps);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * A point kept as strings, so its coordinates pass into URLs and labels exactly as stored,
     * with no number formatting.
     */
    public static class Loc implements Serializable{
        private String lat;
        private String lng;
        /**
         * Optional label; toLocation prefers it over the coordinates.
         */
        private String name;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns name when it is non-empty, otherwise lat and lng joined by a comma with no
         * space. For example, lat "48.85" and lng "2.35" with no name give "48.85,2.35". A null
         * lat or lng is appended as the text "null".
         */
        public String toLocation() {


            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            StringBuilder builder = new StringBuilder("");

            builder.append(lat).append(",").append(lng);

            return builder.toString();
        }

        /**
         * Leaves out name, so two Locs with different labels but the same coordinates print alike.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Loc{");
            sb.append("lat='").append(lat).append('\'');
            sb.append(", lng='").append(lng).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One alternative route; RouteActivity reads only routes.get(0) and, from it, only the first
     * leg.
     */
    public static class Route implements Serializable{
        private String copyrights;
        private ArrayList<Leg> legs;

        public String getCopyrights() {
            return copyrights;
        }

        public ArrayList<Leg> getLegs() {
            return legs;
        }

        public void setCopyrights(String copyrights) {
            this.copyrights = copyrights;
        }

        public void setLegs(ArrayList<Leg> legs) {
            this.legs = legs;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Route{");
            sb.append("copyrights='").append(copyrights).append('\'');
            sb.append(", legs=").append(legs);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One instruction within a leg, with its own ends, distance and duration; RouteActivity shows
     * each one as a row.
     */
    public static class Step implements Serializable{
        private TextValue distance;
        private TextValue duration;
        /**
         * Passed through Html.fromHtml when shown, so any tags in it are rendered.
         */
        private String html_instructions;
        private String maneuver;

        private Loc start_location;
        private Loc end_location;

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }

        public Loc getEnd_location() {
            return end_location;
        }

        public String getHtml_instructions() {
            return html_instructions;
        }

        public String getManeuver() {
            return maneuver;
        }

        public Loc getStart_location() {
            return start_location;
        }

        public void setDistance(TextValue distance) {
            this.distance = distance;
        }

        public void setDuration(TextValue duration) {
            this.duration = duration;
        }

        public void setEnd_location(Loc end_location) {
            this.end_location = end_location;
        }

        public void setHtml_instructions(String html_instructions) {
            this.html_instructions = html_instructions;
        }

        public void setManeuver(String maneuver) {
            this.maneuver = maneuver;
        }

        public void setStart_location(Loc start_location) {
            this.start_location = start_location;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Step{");
            sb.append("distance=").append(distance);
            sb.append(", duration=").append(duration);
            sb.append(", html_instructions='").append(html_instructions).append('\'');
            sb.append(", maneuver='").append(maneuver).append('\'');
            sb.append(", start_location=").append(start_location);
            sb.append(", end_location=").append(end_location);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Pairs display text with a numeric value; RouteActivity shows only the text, after "Distance:
     * " or "Travel Time: ".
     */
    public static class TextValue implements Serializable{
        private String text;
        /**
         * A primitive, so it reads 0 until set, whereas text reads null.
         */
        private long value;

        public String getText() {
            return text;
        }

        public long getValue() {
            return value;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TextValue{");
            sb.append("text='").append(text).append('\'');
            sb.append(", value=").append(value);
            sb.append('}');
            return sb.toString();
        }
    }
}
