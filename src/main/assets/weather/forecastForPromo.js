{
	"updateTime": {"value": "2014-04-15T00:00:00Z"},
	"intervals": {
		"finish": "2014-04-18T00:00:00Z",
		"interval": [
			{"start": "2014-04-15T00:00:00Z", "finish": "2014-04-15T06:00:00Z", "temperature": {"value": "19"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-15T06:00:00Z", "finish": "2014-04-15T12:00:00Z", "temperature": {"value": "22"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-15T12:00:00Z", "finish": "2014-04-15T18:00:00Z", "temperature": {"value": "28"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-15T18:00:00Z", "finish": "2014-04-16T00:00:00Z", "temperature": {"value": "24"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-16T00:00:00Z", "finish": "2014-04-16T06:00:00Z", "temperature": {"value": "20"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-16T06:00:00Z", "finish": "2014-04-16T12:00:00Z", "temperature": {"value": "23"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-16T12:00:00Z", "finish": "2014-04-16T18:00:00Z", "temperature": {"value": "29"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-16T18:00:00Z", "finish": "2014-04-17T00:00:00Z", "temperature": {"value": "25"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-17T00:00:00Z", "finish": "2014-04-17T06:00:00Z", "temperature": {"value": "21"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-17T06:00:00Z", "finish": "2014-04-17T12:00:00Z", "temperature": {"value": "24"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-17T12:00:00Z", "finish": "2014-04-17T18:00:00Z", "temperature": {"value": "30"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}},
			{"start": "2014-04-17T18:00:00Z", "finish": "2014-04-18T00:00:00Z", "temperature": {"value": "26"}, "wind": {"speed": {"value": "2"}, "direction": {"value": "200"}}, "sky": {"description": {"value": "Clear"}, "clouds": {"value": "clear"}, "precipitation": {"mode": "no"}}}
		]
	}
}
