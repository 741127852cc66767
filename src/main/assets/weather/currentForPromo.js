{
	"updateTime": {"value": "2014-04-15T11:00:00Z"},
	"temperature": {"value": "27"},
	"humidity": {"value": "0.45"},
	"pressure": {"value": "1016", "trend": "0"},
	"wind": {"speed": {"value": "2", "calm": "false"}, "direction": {"value": "200", "variable": "false"}},
	"visibility": {"value": "20000"},
	"uv": {"value": "6"},
	"sky": {"description": {"value": "Fair"}, "clouds": {"value": "fair"}, "precipitation": {"mode": "no"}}
}
